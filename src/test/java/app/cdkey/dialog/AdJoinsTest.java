/*
 * Drives MainActivity's ad entry points under Robolectric, with EngineNatives shadowed so each
 * call the activity makes into the engine is recorded in EngineNatives.calls. A RecordingAdapter
 * registered once under the network name "recording" logs the load, open and close requests it
 * gets. placement() loads a one-entry JSON config into AdManager and tests mark its AdInfo ready
 * by hand. Other tests use the placements already in the ad config, going through
 * VivoAdInitializer, the main looper's timed start-up and RewardAdController. The AdManager and
 * AdManager2 singletons, the static adapter and SdkManager's gameConfig are shared between tests,
 * so each test cleans up what it adds.
 */
package app.cdkey.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.android.boot.MainActivity;
import com.unity3d.player.EngineNatives;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import ad.adapter.base.AdManager2;
import ad.adapter.base.AdSession;
import ad.adapter.base.AdCallback;
import ad.adapter.base.BaseAdAdapter;
import ad.interstitial.helper.RewardAdController;
import app.ads.VivoAdInitializer;
import app.lifecycle.bootstrap.SdkManager;
import app.pay.order.PaySdk;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad joins the game's activity makes: isAdReady asks the loaded ads, and the activity's
 * window focus, through its lifecycle tracker, gives waiting native sessions their ready ad.
 * The test's placements name the recording network; the ad config's own go to the vivo adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class AdJoinsTest {

    /** The network's side as the test plays it: records what the mediation asks of it. */
    static class RecordingAdapter extends BaseAdAdapter {
        /**
         * Requests in the order they came, such as "open joins_plaque".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The callback handed to the latest open, used to check which activity hosts the ad.
         */
        AdCallback lastHost;

        /**
         * Must equal the "network" value in the placement config so those placements are routed to
         * this adapter.
         */
        @Override public String getName() { return "recording"; }
        @Override public void checkAD(AdInfo adInfo) { }
        @Override public void loadAD(AdInfo adInfo) { calls.add("load " + adInfo.getPlacement()); }
        @Override public void openAD(AdInfo adInfo, AdCallback host) { calls.add("open " + adInfo.getPlacement()); lastHost = host; }
        @Override public void closeAD(AdInfo adInfo) { calls.add("close " + adInfo.getPlacement()); }
    }

    /**
     * Static and added once, so each test reuses the same adapter in the singleton AdManager
     * instead of adding another.
     */
    private static RecordingAdapter network;

    private ActivityController<MainActivity> controller;
    private AdSession session;

    @Before
    public void setUp() {
        // Engine calls from earlier tests are dropped so last-call and size checks see only this
        // test's.
        EngineNatives.calls.clear();
        if (network == null) {
            network = new RecordingAdapter();
            AdManager.getInstance().addAdapter(network);
        }
        network.calls.clear();
        // setup() runs MainActivity through create, start and resume, including its ad start-up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (session != null) {
            // Unregistered so AdManager2 does not hand this session to the next test.
            session.unregister();
        }
        controller.pause().stop().destroy();
    }

    /**
     * Builds a one-entry config whose code is "c-" plus the name and whose group is the name, then
     * returns the first AdInfo for it; for example placement("joins_video", "video") gives code
     * "c-joins_video".
     */
    private static AdInfo placement(String name, String type) {
        AdManager.getInstance().loadConfig("[{\"placement\":\"" + name + "\",\"type\":\"" + type
                + "\",\"code\":\"c-" + name + "\",\"group\":\"" + name + "\",\"network\":\"recording\"}]");
        return AdManager.getInstance().getAdInfos(name).get(0);
    }

    @Test
    public void videoIsReadyOnlyAfterItsAdHasLoaded() {
        AdInfo video = placement("joins_video", "video");
        MainActivity activity = controller.get();

        assertFalse(activity.isAdReady("joins_video"));
        activity.onJniCallVideo("joins_video");
        // With no ready ad, the activity's last engine call is "registerCallBack2 false".
        assertEquals("registerCallBack2 false", EngineNatives.calls.get(EngineNatives.calls.size() - 1));

        video.markReady();
        // Once the ad is ready, the video call must add no engine call at all.
        int before = EngineNatives.calls.size();
        assertTrue(activity.isAdReady("joins_video"));
        activity.onJniCallVideo("joins_video");
        assertEquals(before, EngineNatives.calls.size());
    }

    @Test
    public void windowFocusGivesAWaitingSessionTheReadyAdOfItsPlacement() {
        AdInfo msg = placement("joins_msg", "msg");
        msg.markReady();
        session = new AdSession();
        session.placementId = "joins_msg";
        // The session must be registered with AdManager2 for the focus change to find it.
        AdManager2.getManager().addAdItem(session);
        MainActivity activity = controller.get();

        // Losing focus leaves the waiting session alone.
        activity.onWindowFocusChanged(false);
        assertNull(session.getAd());
        assertFalse(session.loadRequested);

        activity.onWindowFocusChanged(true);
        // The session gets the very AdInfo of its placement, not a copy.
        assertSame(msg, session.getAd());
        assertTrue(session.loadRequested);
    }

    @Test
    public void theGamesAdCallsReachTheNetworkThroughThePlacementsAd() {
        AdInfo plaque = placement("joins_plaque", "plaque");
        AdInfo msg = placement("joins_sized", "msg");
        MainActivity activity = controller.get();

        // Not ready yet, so this call only loads; after markReady the same call opens.
        activity.onJniCallPlaque("joins_plaque", 0);
        plaque.markReady();
        activity.onJniCallPlaque("joins_plaque", 0);
        assertSame(activity, network.lastHost.getActivity());
        msg.markReady();
        // The second argument 1 asks for the sized msg ad whose width and x are checked below.
        activity.onJniCallMsg("joins_sized", 1);
        activity.onJniCallCloseMsg("joins_sized");

        assertEquals(List.of("load joins_plaque", "open joins_plaque", "open joins_sized", "close joins_sized"), network.calls);
        // width is 4/5 of the screen width and x a tenth of that, in integer steps: a 320 px
        // screen gives width 256 and x 25.
        int width = MainActivity.getScreenWidth(activity.getApplicationContext()) * 4 / 5;
        assertEquals(String.valueOf(width), msg.getParam("width"));
        assertEquals(String.valueOf(width / 10), msg.getParam("x"));
    }

    /** VivoAdManager2 logs each request's type (and code) under its (hidden, so empty) tag before it picks a manager. */
    private static boolean vivoLogged(String adType) {
        // Scans every log line since the last ShadowLog.clear() and matches the type as a prefix
        // of the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("".equals(item.tag) && item.msg.startsWith(adType)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void atStartTheConfigsPlacementsGoToTheVivoNetworkTheBannerAt10sAndTheInterstitialAt60s() throws Exception {
        // the start-up's missed-order check at 10 s counts in PaySdk, which other tests read: kept as it was
        Field checks = PaySdk.class.getDeclaredField("missingOrderChecks");
        checks.setAccessible(true);
        // Read here so the value can be put back at the end of the test.
        int missingOrderChecks = checks.getInt(PaySdk.getPaySdk());
        AdInfo video = AdManager.getInstance().getAdInfos("video").get(0);
        assertTrue(VivoAdInitializer.getInstance().isInitSuccess());
        assertFalse(controller.get().isAdReady("video"));
        // The config's own video placement, not a test placement, already loaded at start-up.
        assertEquals("vivo-video-1", video.getAdCode());

        // Cleared so only requests made during the idle periods below are counted.
        ShadowLog.clear();
        // Runs the main-looper tasks due within 10 s of simulated time: the banner request, but
        // not yet the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(vivoLogged("banner"));
        assertFalse(vivoLogged("plaque"));
        // Another 50 s brings the total to 60 s, when the interstitial is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(vivoLogged("plaque"));

        controller.get().ChangeBanner("false");
        // the close reaches VivoAdManager2.closeAD, whose type cases are hidden: the banner stays as it was
        assertEquals(AdInfo.STATUS_IDLE, AdManager.getInstance().getAdInfos("banner").get(0).getStatus());
        // Puts back the counter read at the start.
        checks.setInt(PaySdk.getPaySdk(), missingOrderChecks);
    }

    @Test
    public void theVideoPlacementsRewardReachesTheEngineWhenTheRewardScreenCloses() throws Exception {
        AdInfo video = AdManager.getInstance().getAdInfos("video").get(0);
        MainActivity activity = controller.get();
        RewardAdController rewards = new RewardAdController();
        rewards.loadAd(video);
        Field adsField = RewardAdController.class.getDeclaredField("videoAds");
        adsField.setAccessible(true);
        // The reward controller keeps its loaded ads in a private SparseArray keyed by the
        // AdInfo's id, reached here by reflection.
        UnifiedVivoRewardVideoAd ad = ((SparseArray<UnifiedVivoRewardVideoAd>) adsField.get(rewards)).get(video.getAdId());
        // Giving the ad data makes it count as loaded, which the isAdReady check below confirms.
        ad.setAdData(new AdData());
        assertTrue(activity.isAdReady("video"));

        activity.onJniCallVideo("video");
        rewards.showAd(video, AdManager.getInstance().getAdHost(video));
        Field listenerField = UnifiedVivoRewardVideoAd.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        // The listener the reward screen reports to; the reward is verified before the close, as
        // the screen reports it.
        UnifiedVivoRewardVideoAdListener screen = (UnifiedVivoRewardVideoAdListener) listenerField.get(ad);
        screen.onRewardVerify();
        screen.onAdClose();
        assertEquals(AdInfo.STATUS_CLOSED, video.getStatus());
        // The reward reaches the engine through a posted main-thread task, so the looper must run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EngineNatives.calls.contains("callCppReward true video"));
    }

    @Test
    public void withAdsHiddenByTheConfigAWaitingSessionIsNotGivenItsAd() throws Exception {
        placement("joins_hidden", "msg").markReady();
        session = new AdSession();
        session.placementId = "joins_hidden";
        AdManager2.getManager().addAdItem(session);
        // hideAd "1" in gameConfig hides the ads; it is removed in finally so later tests see ads
        // even if this one fails.
        SdkManager.getInstance().gameConfig.put("hideAd", "1");
        try {
            controller.get().onWindowFocusChanged(true);
            assertNull(session.getAd());
        } finally {
            SdkManager.getInstance().gameConfig.remove("hideAd");
        }
    }
}
