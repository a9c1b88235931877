package com.vivo.mobilead.unified.base.view.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdData;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.util.AdInfoUtils2;

// The ad's H5 page in a WebView filling the container. loadAd names the page; it loads at once when it is
// preloaded (preload flag 1), else when startLoad is called. The page's start, end, failure and a tap that
// leaves it for another page go to the WebCallback; a smart H5 page opens that link itself, another leaves
// the jump to the host.
public class H5Container extends FrameLayout {
    private final CommonWebView webView;
    private WebCallback webCallback;
    private String url;
    private boolean smartH5;
    // the scene the page is shown in (a float ad, a reward video's end)
    private int from;
    private int preloadFlag;
    private boolean loaded;
    private int touchX;

    public H5Container(Context context) {
        super(context);
        webView = new CommonWebView(context, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webCallback != null) {
                    webCallback.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webCallback != null) {
                    webCallback.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main page counts as a page error. Failed images or scripts inside
                // the page are ignored.
                if (webCallback != null && request.isForMainFrame()) {
                    webCallback.onPageError(request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // a link the user followed out of the ad's page is the ad's click
                if (webCallback != null && request.hasGesture()) {
                    // touchX is the raw screen x of the last finger lift, recorded in
                    // dispatchTouchEvent.
                    webCallback.onClick(touchX, true, ReportEventType.AdSourceType.CLICK);
                }
                // True stops the WebView from loading the link, leaving the jump to the host. For
                // a smart H5 page, false lets the page follow it in place.
                return !smartH5;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the WebView sees the event, so a link opened by this tap reports this x.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) ev.getRawX();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSmartH5(boolean smartH5) {
        this.smartH5 = smartH5;
    }

    // The ad's page; delay and countDown belong to the host's skip button, not to the page.
    public void loadAd(AdData adData, String sourceAppend, BackUrlInfo backUrlInfo, int delay, int countDown) {
        url = adData == null ? null : AdInfoUtils2.getTargetUrl(adData);
        // A newly named page has to load again, even if the previous one already loaded.
        loaded = false;
        if (preloadFlag == 1) {
            startLoad();
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPreloadFlag(int preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public void startLoad() {
        // Loads at most once per loadAd. Calls with no ad, or repeated calls, do nothing.
        if (url == null || loaded) {
            return;
        }
        loaded = true;
        webView.loadUrl(url);
    }

    public void setWebCallback(WebCallback webCallback) {
        this.webCallback = webCallback;
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        // The WebView is taken out of the hierarchy before it is destroyed.
        removeView(webView);
        webView.destroy();
    }
}
