/*
 * Robolectric tests that drive UnifiedVivoInterstitialAd through load, show, click and close by
 * recording each listener callback in order and comparing the whole list. showAd only queues an
 * intent on the host activity, so show() builds InterstitialVideoActivity from that intent. The
 * tests then reach its views by child index under the content root. setUp must initialise the SDK
 * before the host activity and any ad exist. JUnit builds a fresh instance per test, so events and
 * failed start empty each time.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdSplashItem;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.click.AdTextClickView;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.video.InterstitialVideoActivity;
import com.vivo.mobilead.web.VivoADSDKWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The interstitial video ad: load, show on its own screen, click, close. A load ends in the SDK's own
 * error (the ad server's address and keys are hidden, see AdLoadTaskTest); what follows is shown with an AdData
 * whose fields the test sets (the parser's keys are hidden), handed to the ad where the loader hands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAdTest {
    /**
     * The activity each ad is created with and shown from; shadowOf(host) later yields the intent
     * showAd queued on it.
     */
    private Activity host;
    /**
     * Tags are appended in callback order, and assertions compare whole lists, so an extra or
     * reordered callback fails a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * onAdFailed stores the error here rather than in events, so the waitOnMain condition can poll
     * it from a lambda.
     */
    private final AtomicReference<VivoAdError> failed = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Runs before the host activity is built, so every ad in the test is created after the SDK
        // is set up.
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        // setup() takes the activity through create, start and resume, so it can start the ad
        // screen.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetDownloads() throws Exception {
        // Runs after every test, including failing ones.
        AdSdkTestSupport.resetDownloads();
    }

    private UnifiedVivoInterstitialAd newAd() {
        // The 3000 ms fetch timeout bounds how long the failing load in the first test can take.
        AdParams params = new AdParams.Builder("slot-interstitial").setFetchTimeout(3000).build();
        // Each callback adds a fixed tag. Show, click and close are the steps the tests check in
        // sequence.
        return new UnifiedVivoInterstitialAd(host, params, new UnifiedVivoInterstitialAdListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
        });
    }

    /** A web-link ad (template 8) whose click opens its landing page. */
    private static AdData linkAd() throws Exception {
        AdData ad = new AdData();
        AdSdkTestSupport.setField(ad, "templateType", 8);
        AdSplashItem track = new AdSplashItem(new JSONObject());
        // Action type 1 with a URL label makes the click start VivoADSDKWebView with exactly this
        // string as its data. The first test asserts both.
        AdSdkTestSupport.setField(track, "actionType", 1);
        AdSdkTestSupport.setField(track, "label", "http://127.0.0.1:8/landing.html");
        AdSdkTestSupport.setField(ad, "trackInfo", track);
        return ad;
    }

    /** Shows the ad and creates the screen showAd started, as Android would. */
    private ActivityController<InterstitialVideoActivity> show(UnifiedVivoInterstitialAd ad) {
        ad.showAd();
        // Robolectric records the intent but does not launch it, so the screen is built below from
        // the same intent, carrying its extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialVideoActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, which is when it reports
        // "show" in the plain case.
        return Robolectric.buildActivity(InterstitialVideoActivity.class, started).setup();
    }

    private static ViewGroup screenView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child indices used by the tests (1 cover, 2 end card, 4 close) follow the order in which
        // the screen adds its views.
        return (ViewGroup) content.getChildAt(0);
    }

    @Test
    public void interstitialIsLoadedShownClickedAndClosed() throws Exception {
        UnifiedVivoInterstitialAd ad = newAd();
        ad.loadAd();
        // The load fails asynchronously; waitOnMain runs the main thread until the stored error
        // appears.
        AdSdkTestSupport.waitOnMain(() -> failed.get() != null);
        assertEquals(402127, failed.get().getCode());

        // Hands the ad its data as a finished load would. "ready" then comes from this call, since
        // the failed load reported none.
        ad.setAdData(linkAd());
        ActivityController<InterstitialVideoActivity> screen = show(ad);
        InterstitialVideoActivity activity = screen.get();
        ViewGroup view = screenView(activity);
        // "ready" comes from setAdData and "show" from creating the screen; nothing came from the
        // failed load.
        assertEquals(List.of("ready", "show"), events);

        View action = null;
        // Keeps the last AdTextClickView among the children; if there is none, action stays null
        // and the assertion below fails.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof AdTextClickView) {
                action = view.getChildAt(i);
            }
        }
        assertNotNull(action);
        action.performClick();
        // The landing page is started from the ad screen, not from host.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(VivoADSDKWebView.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8/landing.html", landing.getDataString());
        assertEquals(List.of("ready", "show", "click"), events);

        View close = view.getChildAt(4);
        // A skippable ad closes at the first press: the screen finishes and "close" is reported
        // after "click".
        close.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("ready", "show", "click", "close"), events);
        screen.pause().stop().destroy();
    }

    @Test
    public void anAdThatMayNotBeSkippedShowsItsEndCardOnTheFirstCloseAndClosesOnTheSecond() throws Exception {
        UnifiedVivoInterstitialAd ad = newAd();
        AdData data = linkAd();
        // a creative without the skip flag (bit 3)
        AdSdkTestSupport.setField(data, "creative", new CreativeInfo(new JSONObject(), 0, false));
        ad.setAdData(data);
        ActivityController<InterstitialVideoActivity> screen = show(ad);
        InterstitialVideoActivity activity = screen.get();
        ViewGroup view = screenView(activity);
        // The end card starts hidden, and the first close press reveals it instead of finishing.
        View endCard = view.getChildAt(2);
        assertEquals(View.GONE, endCard.getVisibility());

        view.getChildAt(4).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, endCard.getVisibility());

        // Back on the end card finishes the screen, and "close" is the last event.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("close", events.get(events.size() - 1));
        screen.pause().stop().destroy();
    }

    @Test
    public void aVideoThatPlaysOnWifiOnlyWaitsBehindItsCoverOnAMobileNetworkAndPlaysAtOnceOnWifi() throws Exception {
        UnifiedVivoInterstitialAd ad = newAd();
        AdData data = linkAd();
        CreativeInfo creative = new CreativeInfo(new JSONObject(), 0, false);
        // Video mode 2 is the wifi-only mode this test's name describes.
        AdSdkTestSupport.setField(creative, "videoMode", 2);
        AdSdkTestSupport.setField(data, "creative", creative);
        ad.setAdData(data);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the precondition that the emulated default network is mobile, without which the
        // cover would not appear.
        assertEquals(ConnectivityManager.TYPE_MOBILE, connectivity.getActiveNetworkInfo().getType());

        ActivityController<InterstitialVideoActivity> screen = show(ad);
        View cover = screenView(screen.get()).getChildAt(1);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // On a mobile network the video waits behind its cover, so no "show" is reported yet.
        assertEquals(List.of("ready"), events);

        // Clicking the cover hides it and starts the video, which is when "show" is reported.
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(List.of("ready", "show"), events);
        screen.pause().stop().destroy();

        // on Wi-Fi the same ad plays at once
        events.clear();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same data is handed over again so the ad can be shown a second time.
        ad.setAdData(data);
        screen = show(ad);
        // On Wi-Fi the cover stays hidden and "show" follows "ready" at once.
        assertEquals(View.GONE, screenView(screen.get()).getChildAt(1).getVisibility());
        assertEquals(List.of("ready", "show"), events);
        screen.pause().stop().destroy();
    }
}
