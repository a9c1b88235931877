/*
 * Drives the vivo banner, splash, float-icon, native and interstitial managers through their own
 * public load and open calls, with MainActivity running and the SDK's AppManager re-initialised
 * before every test. Each test reaches into the manager by reflection for the SDK ad object the
 * manager created and hands it an empty AdData. It then checks how the AdInfo's status moves
 * (failed, shown, clicked, closed, idle) and which view or container the ad lands in. The helpers
 * ad, waitOnMain and field build placements, pump the main looper and read private fields.
 */
package ad.interstitial.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.boot.MainActivity;
import com.unity3d.player.EngineNatives;
import com.vivo.ad.model.AdData;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import app.config.parse.PromoManager;
import app.lifecycle.bootstrap.SdkManager;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;

/**
 * Each vivo manager doing its part from its own public call (VivoAdManager2 can't pick them: the ad types it
 * compares are hidden). A load asks the ad server and ends in the SDK's error here (the request can't be sealed,
 * the server's address is hidden); what follows a load is shown by handing the SDK's ad object an AdData where
 * its loader would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class VivoManagersTest {

    /**
     * Built fresh in setUp and destroyed in tearDown, so each test has its own MainActivity;
     * activity is the same object, kept for creating views and reading started intents.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the activity is the resumed one when a manager
        // needs an activity to show in.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // AppManager keeps a private initialized flag on its singleton; clearing it lets init run
        // again in every test instead of being skipped as a repeat.
        Field initialized = AppManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(AppManager.getInstance(), false);
        AppManager.getInstance().init(SdkManager.getInstance().getApplication(), "media-1");
        // init readies the download library off the calling thread, so this polls every 20 ms for
        // up to 10 s; on timeout the loop just ends and the test goes on.
        long end = System.currentTimeMillis() + 10000;
        while (!DownloadManager.getInstance().isInit() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        // Runs the remaining lifecycle in the order Android expects before the next test builds a
        // new activity.
        controller.pause().stop().destroy();
        // The DownloadManager singleton outlives the test; nulling its private context field
        // leaves no context from this test behind in it.
        Field context = DownloadManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(DownloadManager.getInstance(), null);
    }

    /**
     * For example, ad("mgr_banner", "banner", null) gives code "pos-mgr_banner" and no KEY_ID
     * entry at all, since a null slot id is left out of the map rather than stored.
     */
    private static AdInfo ad(String placement, String type, String slotId) {
        HashMap<String, String> map = new HashMap<>();
        map.put(AdInfo.KEY_PLACEMENT, placement);
        map.put(AdInfo.KEY_TYPE, type);
        map.put(AdInfo.KEY_CODE, "pos-" + placement);
        if (slotId != null) {
            map.put(AdInfo.KEY_ID, slotId);
        }
        return new AdInfo(map);
    }

    /**
     * Alternates checking the condition with running pending main-looper tasks, for up to 15 s, so
     * results the SDK posts from its threads to the main thread get delivered; the last idle runs
     * anything posted after the final check. It never fails by itself on timeout: the caller's
     * assertion does.
     */
    private static void waitOnMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    @Test
    public void bannerManagerLoadsShowsTheBannerInThePlacementsContainerAndClosesIt() throws Exception {
        AdInfo banner = ad("mgr_banner", "banner", null);
        BannerAdManager manager = new BannerAdManager();
        AdCallback host = AdManager.getInstance().getAdHost(banner);

        // Opening before any load finds no ready banner, so the open fails at once.
        manager.openBanner(banner, host);
        assertEquals(AdInfo.STATUS_FAILED, banner.getStatus());

        manager.loadBanner(banner);
        // Waits until the load has reported an error code back onto the AdInfo.
        waitOnMain(() -> !"".equals(banner.getErrorCode()));
        assertEquals("402127", banner.getErrorCode());

        // loadBanner keeps its SDK banner in bannerAds under the AdInfo's ad id; setAdData
        // delivers what a successful load would, which is what marks the AdInfo ready.
        SparseArray<UnifiedVivoBannerAd> ads = field(manager, "bannerAds");
        ads.get(banner.getAdId()).setAdData(new AdData());
        assertTrue(banner.isReady());
        manager.openBanner(banner, host);
        // The shown banner is added as the first child of the container registered for its
        // placement name.
        FrameLayout container = AdManager.getInstance().getContainer("mgr_banner");
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        assertNotNull(view);
        assertEquals(AdInfo.STATUS_SHOWN, banner.getStatus());

        // The banner view's second child is its close control; closing sets the status and removes
        // the banner from the container.
        view.getChildAt(1).performClick();
        assertEquals(AdInfo.STATUS_CLOSED, banner.getStatus());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashManagerShowsTheAdInTheHostOrThePackagesDefaultScreenWithoutASlot() throws Exception {
        SplashAdManager manager = new SplashAdManager();
        // A splash with slot id "7", unlike the second splash below, which has none.
        AdInfo splash = ad("mgr_splash", "splash", "7");
        FrameLayout host = new FrameLayout(activity);
        activity.addContentView(host, new ViewGroup.LayoutParams(-1, -1));
        // The callback's addADView is how the manager puts the splash view on screen, so the view
        // lands in host.
        AdCallback callback = new AdCallback() {
            @Override public void addADView(View view, String slot) { host.addView(view); }
            @Override public android.app.Activity getActivity() { return activity; }
        };

        manager.loadSplash("pos-splash", splash, callback);
        if (field(manager, "vivoSplashAd") == null) {
            // the first load waits until 3 s after the SDK's start
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // showAdData with an AdData plays the part of a fetched splash, adding its view through
        // callback.addADView.
        UnifiedVivoSplashAd sdkAd = field(manager, "vivoSplashAd");
        sdkAd.showAdData(new AdData());
        assertEquals(1, host.getChildCount());
        assertEquals(AdInfo.STATUS_SHOWN, splash.getStatus());
        ((ViewGroup) host.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the splash view's first inner child ends it with status idle, not closed.
        assertEquals(AdInfo.STATUS_IDLE, splash.getStatus());

        manager.loadSplash("pos-default", ad("mgr_splash2", "splash", null), null);
        FrameLayout container = AdManager.getInstance().getContainer("");
        // Without a slot id and with a null callback, the manager shows its default screen
        // instead: a TextView whose text must match PromoManager's label for its current mode.
        TextView defaultView = (TextView) container.getChildAt(0);
        assertEquals(PromoManager.getInstance().resolveLabel(activity, PromoManager.getInstance().getMode()),
                defaultView.getText().toString());
    }

    @Test
    public void floatIconManagerShowsTheIconWhereTheGameAsksAndItsCloseFinishesTheAdAndLetsTheNextLoad() throws Exception {
        FloatIconAdManager manager = new FloatIconAdManager();
        AdInfo icon = ad("mgr_icon", "icon", null);
        AdCallback host = AdManager.getInstance().getAdHost(icon);

        // loadIconAD creates the SDK icon ad and keeps it in iconAdArray under the AdInfo's ad id.
        manager.loadIconAD(icon);
        SparseArray<UnifiedVivoFloatIconAd> icons = field(manager, "iconAdArray");
        icons.get(icon.getAdId()).setAdData(new AdData());
        assertTrue(icon.isReady());
        // The icon view is attached straight to the activity's decor view, not to a placement
        // container.
        manager.openIconAd(icon, host);
        ViewGroup view = (ViewGroup) icons.get(icon.getAdId()).getIconView();
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        assertEquals(AdInfo.STATUS_SHOWN, icon.getStatus());

        // Index 1 of the icon view is its close control; closing also drops the entry from
        // iconAdArray.
        view.getChildAt(1).performClick();
        assertEquals(AdInfo.STATUS_CLOSED, icon.getStatus());
        assertNull(icons.get(icon.getAdId()));

        // the next icon loads once the shown one is closed
        manager.loadIconAD(icon);
        assertNotNull(icons.get(icon.getAdId()));
    }

    @Test
    public void nativeManagerTurnsTheLoadedAdIntoContentWhoseViewIsRegisteredShownClickedAndDropped() throws Exception {
        NativeAdManager manager = new NativeAdManager();
        AdInfo msg = ad("mgr_msg", "msg", null);
        AdData data = new AdData();
        // AdData is built empty here, so the native ad's image URL is set through its private
        // field.
        Field imageUrl = AdData.class.getDeclaredField("imageUrl");
        imageUrl.setAccessible(true);
        imageUrl.set(data, "http://127.0.0.1:1/ad.png");

        // The listener is built directly around the manager, skipping its load; setAdData fires
        // it, and it turns the data into a NativeAdContent kept in mNativeBeans under msg.getId()
        // and registered as the AdInfo's controller.
        new VivoNativeAd(activity, new NativeAdParams.Builder("pos-msg").build(), new NativeAdLoadListener(manager, msg)).setAdData(data);
        assertTrue(msg.isReady());
        NativeAdContent content = manager.mNativeBeans.get(msg.getId());
        assertSame(content, AdManager.getInstance().getAdController(msg));

        FrameLayout adView = new FrameLayout(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(adView);
        activity.addContentView(parent, new ViewGroup.LayoutParams(-1, -1));
        // registerView wraps adView: the wrapper takes adView's place in parent and holds adView
        // as its child, and registering counts as the ad being shown.
        content.registerView(new ViewBinder(new ViewBinder.ViewBinderBuilder(adView)), Collections.<View>emptyList(), null);
        View wrapper = parent.getChildAt(0);
        assertSame(adView, ((ViewGroup) wrapper).getChildAt(0));
        assertEquals(AdInfo.STATUS_SHOWN, msg.getStatus());
        // Clicks are taken on the wrapper, not on adView.
        wrapper.performClick();
        assertEquals(AdInfo.STATUS_CLICKED, msg.getStatus());

        // Finishing the AdInfo removes its content from mNativeBeans.
        msg.onFinish();
        assertNull(manager.mNativeBeans.get(msg.getId()));
    }

    @Test
    public void interstitialHelperShowsOnlyALoadedAdAndItsCloseFinishesIt() throws Exception {
        InterstitialAdHelper helper = new InterstitialAdHelper();
        AdInfo plaque = ad("mgr_plaque", "plaque", null);
        AdCallback host = AdManager.getInstance().getAdHost(plaque);

        // Showing before any load finds nothing ready and fails.
        helper.showInterstitialAd(plaque, host);
        assertEquals(AdInfo.STATUS_FAILED, plaque.getStatus());

        helper.loadInterstitialAd(plaque);
        // loadInterstitialAd keeps its SDK ad in interstitialAds under the ad id; setAdData marks
        // the AdInfo ready.
        SparseArray<UnifiedVivoInterstitialAd> ads = field(helper, "interstitialAds");
        UnifiedVivoInterstitialAd sdkAd = ads.get(plaque.getAdId());
        sdkAd.setAdData(new AdData());
        assertTrue(plaque.isReady());
        helper.showInterstitialAd(plaque, host);
        // Showing a loaded interstitial starts an activity of its own; Robolectric only records
        // the intent and doesn't run that screen.
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Since that screen never runs, its show and close events are raised by calling the SDK
        // ad's private listener directly.
        UnifiedVivoInterstitialAdListener screen = field(sdkAd, "listener");
        screen.onAdShow();
        assertEquals(AdInfo.STATUS_SHOWN, plaque.getStatus());
        screen.onAdClose();
        assertEquals(AdInfo.STATUS_CLOSED, plaque.getStatus());
        // Closing finishes the ad and drops it from interstitialAds.
        assertNull(ads.get(plaque.getAdId()));
    }
}
