package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import java.util.Map;

/**
 * A page of the SDK shown in its host activity (UnionActivity), built from the parameters the SDK
 * started it with.
 */
public abstract class BasePage {
    protected Activity activity;
    protected Map<String, String> params;
    protected String gamePackage;

    public BasePage(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        // The game's package comes from the intent; when it is absent, the host activity's own
        // package is used.
        this.gamePackage = activity.getIntent().getStringExtra(UnionActivity.EXTRA_PACKAGE);
        if (this.gamePackage == null) {
            this.gamePackage = activity.getPackageName();
        }
    }

    public void onCreate() {
    }

    // true when the page took the back key itself
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    public void applyScreenOrientation() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    // Closes the page: the host activity finishes.
    public void dismiss() {
        // The isFinishing check keeps a second dismiss from calling finish again.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
