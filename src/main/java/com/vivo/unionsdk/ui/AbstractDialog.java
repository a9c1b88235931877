package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

/**
 * A page of the SDK's host activity that shows a dialog over it (the real-name verification pages):
 * the content comes up once the page is created, and closing the dialog closes the page.
 */
public abstract class AbstractDialog extends BasePage {

    public AbstractDialog(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void onCreate() {
        // onStart runs before onContentReady, so setup done in onStart is in place when the
        // content comes up.
        onStart();
        onContentReady();
    }

    public void onStart() {
    }

    public void onContentReady() {
    }

    public void onStop() {
    }

    // true when the page took the back key itself
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Subclasses override handleBack, not this; false lets the host activity handle the back
        // key.
        return handleBack();
    }

    @Override
    public void onDestroy() {
        onStop();
    }

    public void onDismissRequested() {
        // Closing finishes the whole host activity, not just the dialog.
        dismiss();
    }

    public abstract int getDialogType();
}
