/*
 * Drives the SDK's public ad classes under Robolectric. Each load is started and its failure code
 * is checked at the app's listener. The ad is then given an AdData directly, so its view can be
 * placed, clicked and closed. Listener callbacks are appended to the shared events list in the
 * order they fire, and that order is compared with an expected sequence. Before each test, setUp
 * initialises the SDK and builds a resumed Activity. After each test, resetDownloads runs. Every
 * ad is built with params(), which gives the same slot id and fetch timeout.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.expressad.ExpressNativeAd;
import com.vivo.mobilead.unified.expressad.KsFeedNativeAd;
import com.vivo.mobilead.unified.expressad.NativeExpressAdDelegate;
import com.vivo.mobilead.unified.expressad.ToutiaoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.util.NativeAdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The public ad classes. A load asks the ad server through AdLoadTask; the request can't be sealed
 * in this build and the server's address is hidden (see AdLoadTaskTest), so it ends in the SDK's own error,
 * which reaches the app's listener. What follows a load is shown with an AdData as the parser would make it
 * (plain `new AdData()`: the fields these screens read are not hidden ones), handed on where the loader does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedAdApiTest {
    /**
     * Built fresh in setUp for every test. Ad views are put into its content with setContentView,
     * so clicks and parent checks run against a real attached view tree.
     */
    private Activity activity;
    /**
     * Shared by every listener in a test. JUnit makes a new instance per test, so the list starts
     * empty each time; the splash test clears it itself between its two ads.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built and before any test creates an ad, with the
        // application context and the media id "media-1".
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetDownloads() throws Exception {
        // As an @After method it runs after every test, whether the test passed or failed.
        AdSdkTestSupport.resetDownloads();
    }

    /**
     * Builds a new AdParams on each call, always for slot "slot-1" with a 3000 ms fetch timeout.
     */
    private AdParams params() {
        return new AdParams.Builder("slot-1").setFetchTimeout(3000).build();
    }

    @Test
    public void splashIsLoadedShownInTheHostAndSkippedOrTimedOut() throws Exception {
        // Receives the view passed to onAdReady. It stays null through the failed load and is only
        // filled once an AdData is shown.
        AtomicReference<View> ready = new AtomicReference<>();
        AtomicReference<VivoAdError> failed = new AtomicReference<>();
        UnifiedVivoSplashAdListener listener = new UnifiedVivoSplashAdListener() {
            public void onAdReady(View view) { ready.set(view); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdSkip() { events.add("skip"); }
            public void onAdTimeOver() { events.add("timeover"); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
        };
        UnifiedVivoSplashAd splash = new UnifiedVivoSplashAd(activity, listener, params());
        splash.loadAd();
        // The wait is given the condition that onAdFailed has stored an error, so the getCode call
        // below reads a set value rather than null.
        AdSdkTestSupport.waitOnMain(() -> failed.get() != null);
        // The load must end in error code 402127 and must not have called onAdReady.
        assertEquals(402127, failed.get().getCode());
        assertNull(ready.get());

        // Giving the splash an AdData directly makes it call onAdReady, and the view it hands over
        // is what ready holds from here on.
        splash.showAdData(new AdData());
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        // The splash view is attached to a host in the activity. The expected list puts "show"
        // before the first click, which comes next.
        host.addView(ready.get());
        // A tap on the splash view itself gives the "click" entry.
        ready.get().performClick();
        ViewGroup splashView = (ViewGroup) ready.get();
        // The first child is tapped twice, yet only one "skip" is expected, so a second tap on it
        // must not report again.
        splashView.getChildAt(0).performClick();
        splashView.getChildAt(0).performClick();
        assertEquals(List.of("show", "click", "skip"), events);

        // Cleared so that only the second splash's events are compared below.
        events.clear();
        // Reuses the same listener, so ready is overwritten with the second splash's view when
        // showAdData runs.
        UnifiedVivoSplashAd second = new UnifiedVivoSplashAd(activity, listener, params());
        second.showAdData(new AdData());
        // The first splash's view leaves the host before the second one is added.
        host.removeAllViews();
        host.addView(ready.get());
        // Advances the main looper's clock by 6 seconds with no tap. The countdown runs out, so
        // "timeover" follows "show", with no "click" or "skip".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("show", "timeover"), events);
    }

    @Test
    public void floatIconIsShownOverTheScreenAndClosed() throws Exception {
        AtomicReference<VivoAdError> failed = new AtomicReference<>();
        UnifiedVivoFloatIconAd icon = new UnifiedVivoFloatIconAd(activity, params(), new UnifiedVivoFloatIconAdListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
        });
        // The load fails the same way as the splash, with code 402127. "ready" then appears first
        // in events, so onAdReady fires once setAdData is called.
        icon.loadAd();
        AdSdkTestSupport.waitOnMain(() -> failed.get() != null);
        assertEquals(402127, failed.get().getCode());

        icon.setAdData(new AdData());
        // Shown at (10, 20). The check below reads the 20 back as the top margin of the icon
        // view's FrameLayout params.
        icon.showAd(activity, 10, 20);
        ViewGroup view = (ViewGroup) icon.getIconView();
        // The icon is added straight to the window's decor view, above the activity content, not
        // to a host the test supplies.
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        assertEquals(20, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
        // Child 0 gives "click" and child 1 gives "close". After the close tap the icon view has
        // no parent at all.
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        assertNull(view.getParent());
        assertEquals(List.of("ready", "show", "click", "close"), events);
    }

    @Test
    public void bannerIsLoadedShownInAHostViewAndClosed() throws Exception {
        AtomicReference<View> ready = new AtomicReference<>();
        AtomicReference<VivoAdError> failed = new AtomicReference<>();
        UnifiedVivoBannerAd banner = new UnifiedVivoBannerAd(activity, params(), new UnifiedVivoBannerAdListener() {
            public void onAdReady(View view) { ready.set(view); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
            public void onAdClick() { events.add("click"); }
            public void onAdShow() { events.add("show"); }
            public void onAdClose() { events.add("close"); }
        });
        // Fails with 402127 before any view exists, so ready stays null.
        banner.loadAd();
        AdSdkTestSupport.waitOnMain(() -> failed.get() != null);
        assertEquals(402127, failed.get().getCode());
        assertNull(ready.get());

        // Setting the data makes onAdReady deliver the banner view, which the test then adds to
        // its own host.
        banner.setAdData(new AdData());
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(ready.get());
        ViewGroup view = (ViewGroup) ready.get();
        view.performClick();
        // Child 1 closes the banner. Closing removes the banner from the host, which is left with
        // zero children.
        view.getChildAt(1).performClick();
        assertEquals(0, host.getChildCount());
        assertEquals(List.of("show", "click", "close"), events);
    }

    @Test
    public void nativeExpressBiddingPicksTheSourceThatLoadedAndItsViewIsShownAndClosed() throws Exception {
        AtomicReference<VivoNativeExpressView> ready = new AtomicReference<>();
        AtomicReference<VivoAdError> failed = new AtomicReference<>();
        UnifiedVivoNativeExpressAdListener listener = new UnifiedVivoNativeExpressAdListener() {
            public void onAdReady(VivoNativeExpressView view) { ready.set(view); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
            public void onAdShow(VivoNativeExpressView view) { events.add("show"); }
            public void onAdClick(VivoNativeExpressView view) { events.add("click"); }
            public void onAdClose(VivoNativeExpressView view) { events.add("close"); }
        };
        // Only the one source added below takes part in the bidding, so it must be the source
        // whose view is delivered.
        UnifiedVivoNativeExpressAd ad = new UnifiedVivoNativeExpressAd(activity, params(), listener);
        // The SDK's own source, loading the ad its server would hand it; Pangle and Kuaishou have none.
        NativeExpressAdDelegate vivo = new NativeExpressAdDelegate(activity, params()) {
            @Override
            public void load() {
                // Loads straight from an AdData stamped with the current time, with no server
                // request.
                loadFromAdData(new AdData(), System.currentTimeMillis());
            }
        };
        // Registered under the VIVO type id with the value 1f before loadAd, so the source is
        // known when bidding starts.
        ad.addSource(AdConstants.AdTypeId.VIVO, vivo, 1f);
        ad.loadAd();
        // Waits for either outcome, so the assertions below can tell which one happened.
        AdSdkTestSupport.waitOnMain(() -> ready.get() != null || failed.get() != null);

        assertNull(failed.get());
        // The view delivered to the app must be the same instance the winning source built.
        assertSame(vivo.getExpressView(), ready.get());
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(ready.get());
        ready.get().performClick();
        // Child 0 of the express view closes it, which detaches it from the host, and the listener
        // hears "close".
        ready.get().getChildAt(0).performClick();
        assertNull(ready.get().getParent());
        assertEquals(List.of("show", "click", "close"), events);
    }

    @Test
    public void vendorSourcesWithoutTheirSdkTellTheBiddingTheyHaveNoAd() {
        List<NativeAdInfo> results = new ArrayList<>();
        // Three vendor-backed sources, none of whose vendor SDKs is present here. Each must report
        // a result without an ad.
        NativeAdBase[] sources = {new ToutiaoNativeExpressAd(activity, params()), new KsFeedNativeAd(activity, params()),
                new ExpressNativeAd(activity, params())};
        for (NativeAdBase source : sources) {
            // Each result is appended in arrival order, so indexes 0, 1 and 2 are expected to
            // match Toutiao, Kuaishou and the vendor SDK, the order they are loaded in.
            source.setResultListener(results::add);
            source.load();
        }
        // The in-house plug-in's container answers on the main thread: no plug-in is loaded.
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, every one of the three sources must have answered.
        assertEquals(3, results.size());
        assertEquals(AdConstants.AdTypeId.TOUTIAO, results.get(0).getTemplateId());
        // The failure code travels in the result's ad-count field: 402114 for Toutiao here, and
        // 402130 for Kuaishou below.
        assertEquals(402114, results.get(0).getAdCount());
        assertEquals(AdConstants.AdTypeId.KUAISHOU, results.get(1).getTemplateId());
        assertEquals(402130, results.get(1).getAdCount());
        assertEquals(AdConstants.AdTypeId.VENDOR_SDK, results.get(2).getTemplateId());
        for (NativeAdInfo result : results) {
            assertFalse(result.isLoaded());
        }
        // The failed sources also carry distinct negative prices, -3001 and -3003.
        assertEquals(-3001, sources[0].getPrice());
        assertEquals(-3003, sources[1].getPrice());
    }

    @Test
    public void nativeExpressFailsWithTheLastErrorWhenNoSourceLoaded() throws Exception {
        AtomicReference<VivoAdError> failed = new AtomicReference<>();
        UnifiedVivoNativeExpressAd ad = new UnifiedVivoNativeExpressAd(activity, params(), new UnifiedVivoNativeExpressAdListener() {
            public void onAdReady(VivoNativeExpressView view) { events.add("ready"); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
            public void onAdShow(VivoNativeExpressView view) { }
            public void onAdClick(VivoNativeExpressView view) { }
            public void onAdClose(VivoNativeExpressView view) { }
        });
        // No source is added with addSource. The load still ends in code 402127, and onAdReady
        // must never fire.
        ad.loadAd();
        AdSdkTestSupport.waitOnMain(() -> failed.get() != null);
        assertEquals(402127, failed.get().getCode());
        assertTrue(events.isEmpty());
    }
}
