package com.vivo.mobilead.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// The ad's landing page: a WebView, with the SDK's client, that loads the URL the intent carries.
public class VivoADSDKWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Uses the no-argument client, so the page gets no ad data.
        webView.setWebViewClient(new AdWebViewClient());
        setContentView(webView);
        // With no intent or no data URI, the page stays blank and nothing is loaded.
        if (getIntent() != null && getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }
}
