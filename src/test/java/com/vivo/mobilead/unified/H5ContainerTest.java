package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.view.floating.H5Container;
import com.vivo.mobilead.unified.base.view.floating.WebCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// The float ad's H5 container (FloatAdView's own constructor stops at a hidden colour, FloatAdView.java:49):
// the page loads when the host starts it (or at once when preloaded), and its events reach the WebCallback
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5ContainerTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback is recorded as one string, in the order it arrived.
     */
    private WebCallback recorder() {
        return new WebCallback() {
            @Override
            public void onPageStarted() {
                events.add("started");
            }

            @Override
            public void onPageFinished() {
                events.add("finished");
            }

            @Override
            public void onPageError(String url) {
                events.add("error " + url);
            }

            @Override
            public void onClick(int x, boolean jumped, ReportEventType.AdSourceType sourceType) {
                events.add("click " + jumped + " " + sourceType);
            }
        };
    }

    /**
     * Only the URL, the main-frame flag and the gesture flag vary. Every request is a GET that is
     * not a redirect and has no headers.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame, final boolean gesture) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return gesture;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void thePageLoadsWhenStartedAndItsEventsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = new H5Container(activity);
        container.setWebCallback(recorder());
        // A smart H5 page follows links itself, so shouldOverrideUrlLoading returns false.
        container.setSmartH5(true);
        container.loadAd(new AdData(), "float", null, 0, 5);
        // The WebView is the container's first child.
        WebView webView = (WebView) container.getChildAt(0);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // not preloaded: nothing is loaded until the host starts it (FloatAdView.attachTo)
        assertNull(shadow.getLastLoadedUrl());
        // The flag set here, after loadAd, only affects what startLoad does.
        container.setPreloadFlag(0);
        container.startLoad();
        // the ad's page address comes from keys that are hidden strings: empty here
        assertEquals("", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // The client is driven by hand with the events a real page load would bring.
        client.onPageStarted(webView, "", null);
        client.onPageFinished(webView, "");
        // a link the user followed: the ad's click; a smart H5 page opens it itself
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/next", true, true)));
        // a redirect the page made by itself is no click
        client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/auto", true, false));
        // Only the link with a gesture counts as a click, so there is exactly one click entry.
        assertEquals(List.of("started", "finished", "click true CLICK"), events);
    }

    @Test
    public void aPreloadedPageLoadsOnceAndOnlyMainFrameErrorsCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = new H5Container(activity);
        container.setWebCallback(recorder());
        // The flag is set before loadAd, so loadAd loads the ad's page at once.
        container.setPreloadFlag(1);
        container.loadAd(new AdData(), "float", null, 0, 5);
        WebView webView = (WebView) container.getChildAt(0);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertEquals("", shadow.getLastLoadedUrl());
        // the page went on elsewhere; starting the container again does not load the ad's page again
        webView.loadUrl("about:blank");
        // A preloaded container does not load again when started, so the last URL stays
        // about:blank.
        container.startLoad();
        assertEquals("about:blank", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // An error on a sub-resource is not reported. Only the main-frame URL reaches onPageError,
        // and a null error is accepted.
        client.onReceivedError(webView, request("http://127.0.0.1/a.png", false, false), null);
        client.onReceivedError(webView, request("http://127.0.0.1/page", true, false), null);
        // not a smart H5 page: the host makes the jump
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/next", true, true)));
        assertEquals(List.of("error http://127.0.0.1/page", "click true CLICK"), events);
    }
}
