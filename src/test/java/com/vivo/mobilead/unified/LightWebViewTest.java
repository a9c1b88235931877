/*
 * Builds a LightWebView in a Robolectric application, loads an empty AdData and attaches a
 * ComponentsListener that logs each callback it receives. It then takes the JS bridge and the
 * WebViewClient the view registered, as recorded by its ShadowWebView. Calling the bridge's
 * methods directly, as the page's script would, checks three things: each call becomes the
 * matching listener callback, the callbacks arrive in call order, and a click carries its
 * coordinates and the view itself in AdRequestParams.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.unified.base.callback.ComponentsListener;
import com.vivo.mobilead.unified.base.callback.LightJsBridge;
import com.vivo.mobilead.unified.base.view.floating.LightWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

// The light web component: its page's script calls reach the screen's ComponentsListener
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightWebViewTest {
    @Test
    public void thePageScriptCallsReachTheListener() {
        // One string per callback, so the final assertion checks both which callbacks ran and in
        // what order.
        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the click's params out, since
        // captured locals must be effectively final.
        final AdRequestParams[] click = new AdRequestParams[1];
        LightWebView webView = new LightWebView(RuntimeEnvironment.getApplication());
        webView.loadAd(new AdData(), "light");
        webView.setLightComponentsListener(new ComponentsListener() {
            @Override
            public void onComponentReady() {
                events.add("ready");
            }

            @Override
            public void onComponentDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onComponentClick(int type, AdRequestParams params) {
                events.add("click " + type);
                click[0] = params;
            }

            @Override
            public void onProgressChanged(int progress) {
                events.add("progress " + progress);
            }
        });
        // The shadow records the objects the view passed to addJavascriptInterface and
        // setWebViewClient, so the test can reach them without loading any page.
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // the bridge's name in the page is a hidden string (""): the page's script reaches it under that name
        LightJsBridge bridge = (LightJsBridge) shadow.getJavascriptInterface("");
        // The cast above passes a null through silently, so this is what fails if no bridge was
        // registered under that name.
        assertNotNull(bridge);
        WebViewClient client = shadow.getWebViewClient();
        assertNotNull(client);

        // Each bridge call here plays the part of the page's script; the click at (120, 300)
        // should reach the listener as type 1 with x 120 and y 300.
        bridge.onReady();
        bridge.onProgress(60);
        bridge.onClick(1, 120, 300);
        bridge.onDismiss();

        // List.toString joins the entries with ", " inside brackets, so this one string proves
        // that all four callbacks ran, each once, in this order.
        assertEquals("[ready, progress 60, click 1, dismiss]", events.toString());
        assertEquals(120, click[0].x);
        assertEquals(300, click[0].y);
        // assertSame checks identity: the params must carry the very LightWebView that owns the
        // bridge.
        assertSame(webView, click[0].view);
    }
}
