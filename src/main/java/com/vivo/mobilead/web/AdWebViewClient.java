package com.vivo.mobilead.web;

import android.webkit.WebViewClient;

import java.util.HashMap;

// The landing page's WebView client; schemePackages maps a deeplink scheme to the app that opens it.
public class AdWebViewClient extends WebViewClient {
    public static HashMap<String, String> schemePackages = new HashMap<String, String>();
}
