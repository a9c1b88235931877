package com.vivo.mobilead.unified.base.callback;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;

// The light web component's page calls these from its scripts; each reaches the screen's listener.
public class LightJsBridge {
    private final CommonWebView webView;
    private final ComponentsListener listener;

    public LightJsBridge(Context context, CommonWebView webView, ComponentsListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    /**
     * WebView calls these on its own background thread, not the main thread. A listener that
     * touches views must post to the main thread.
     */
    @JavascriptInterface
    public void onReady() {
        listener.onComponentReady();
    }

    @JavascriptInterface
    public void onDismiss() {
        listener.onComponentDismiss();
    }

    // A click in the page: its kind and where on the page it was.
    @JavascriptInterface
    public void onClick(int type, int x, int y) {
        // The one page point fills both the raw and the view-relative coordinates.
        listener.onComponentClick(type, AdRequestParams.create(x, y, x, y, true, ReportEventType.AdSourceType.CLICK)
                .setView(webView));
    }

    @JavascriptInterface
    public void onProgress(int progress) {
        listener.onProgressChanged(progress);
    }
}
