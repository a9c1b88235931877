package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.unionsdk.url.WebPageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's host activity: JumpUtils starts it with the page's parameters, and it shows the page
 * (the SDK's web page for login and the cashier) and hands it the activity's lifecycle, back key and
 * permission results.
 */
public class UnionActivity extends Activity {
    public static final String EXTRA_URL = "com.vivo.unionsdk.extra.URL";
    public static final String EXTRA_PACKAGE = "com.vivo.unionsdk.extra.PACKAGE";
    public static final String EXTRA_PARAMS = "com.vivo.unionsdk.extra.PARAMS";

    private BasePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always a WebPageView, whatever the params say.
        page = new WebPageView(this, readParams());
        // Orientation is applied before the page builds its content.
        page.applyScreenOrientation();
        page.onCreate();
    }

    /**
     * A missing or non-Map extra gives an empty map. The cast is unchecked, so a non-String value
     * fails only when it is read.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> readParams() {
        Map<String, String> params = new HashMap<>();
        Object extra = getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (extra instanceof Map) {
            params.putAll((Map<String, String>) extra);
        }
        return params;
    }

    @Override
    public void onBackPressed() {
        // When the page takes the back key itself, the activity stays open.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The page tears down before the activity's own onDestroy.
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, then the page gets the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
