package com.vivo.ic.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

// The SDK's WebView: scripts on, and the page's cookies allowed only where the ad lets it (isCookieAccess).
public class CommonWebView extends WebView {
    /**
     * False unless set, so third-party cookies are refused by default.
     */
    protected boolean isCookieAccess;

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context, boolean fromActivity) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void loadUrl(String url) {
        // Applied on every loadUrl, so a change to isCookieAccess counts from the next load; other
        // load methods do not apply it.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, isCookieAccess);
        super.loadUrl(url);
    }
}
