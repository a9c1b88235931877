package com.vivo.mobilead.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdData;

import java.util.HashMap;

// The landing page's WebView client; schemePackages maps a deeplink scheme to the app that opens it.
public class AdWebViewClient extends WebViewClient {
    /**
     * A static map shared by every client in the process; it is not synchronized.
     */
    public static HashMap<String, String> schemePackages = new HashMap<String, String>();

    public AdWebViewClient() {
    }

    // The client of an ad's own web view (the page's ad and where it is shown).
    public AdWebViewClient(Context context, WebView webView, View container, boolean isVideo, boolean fromLanding,
                           AdData adData) {
    }
}
