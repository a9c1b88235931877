package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.player.MediaCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoView;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rewarded video ad: load, show on its own screen, the video's countdown to the reward, click, back,
 * skip and close. A load ends in the SDK's own error (the ad server's address and keys are hidden, see
 * AdLoadTaskTest); what follows is shown with an AdData whose fields the test sets (the parser's keys are hidden),
 * handed to the ad where the loader hands it. The template's view names are hidden (RewardVideoView.java:1236,
 * 1241, 1260, 1290, 1296), so no template view is found: the video's steps reach the screen through its
 * MediaCallback as its player would give them. The ad has no creative: the reward comes after 30 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardVideoAdTest {
    private Activity host;
    private final List<String> events = new ArrayList<>();
    private final AtomicReference<VivoAdError> failed = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    private UnifiedVivoRewardVideoAd newAd() {
        AdParams params = new AdParams.Builder("slot-reward").setFetchTimeout(3000).build();
        UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(host, params, new UnifiedVivoRewardVideoAdListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdFailed(VivoAdError error) { failed.set(error); }
            public void onAdShow() { events.add(Looper.myLooper() == Looper.getMainLooper() ? "show" : "show off the main thread"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onRewardVerify() { events.add("reward"); }
        });
        ad.setMediaListener(new MediaListener() {
            public void onVideoStart() { events.add("video start"); }
            public void onVideoPlay() { }
            public void onVideoPause() { }
            public void onVideoCompletion() { events.add("video end"); }
            public void onVideoError(VivoAdError error) { events.add("video error"); }
            public void onVideoCached() { }
        });
        return ad;
    }

    /** A video ad (template 5): leaving it opens its landing page. */
    private static AdData videoAd() throws Exception {
        AdData ad = new AdData();
        AdSdkTestSupport.setField(ad, "templateType", 5);
        return ad;
    }

    /** Shows the ad and creates the screen showAd started, as Android would. */
    private ActivityController<RewardVideoActivity> show(UnifiedVivoRewardVideoAd ad) {
        ad.showAd(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RewardVideoActivity.class, started).setup();
    }

    private static RewardVideoView screenView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (RewardVideoView) content.getChildAt(0);
    }

    /** The video plays from the start to the given second of a 60 s video, a progress step each second. */
    private static void playTo(MediaCallback player, int from, int to) {
        for (int second = from; second <= to; second++) {
            player.onProgress(second * 1000L, 60000L);
        }
    }

    @Test
    public void rewardVideoIsLoadedShownPlayedRewardedAndClosed() throws Exception {
        UnifiedVivoRewardVideoAd ad = newAd();
        ad.loadAd();
        AdSdkTestSupport.waitOnMain(() -> failed.get() != null);
        assertEquals(402127, failed.get().getCode());

        ad.setAdData(videoAd());
        ActivityController<RewardVideoActivity> screen = show(ad);
        RewardVideoActivity activity = screen.get();
        RewardVideoView view = screenView(activity);
        MediaCallback player = view.videoListener;
        player.onVideoPrepared();
        player.onVideoStart();
        assertEquals(List.of("ready", "video start", "show"), events);

        playTo(player, 1, 29);
        assertFalse(events.contains("reward"));
        // back: a hint, the ad stays
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // a click on the template's interactive view
        view.onViewClick(null, false, "", 20, 30, 20, 30);
        assertEquals("click", events.get(events.size() - 1));

        playTo(player, 30, 30);
        assertEquals("reward", events.get(events.size() - 1));
        // skip after the reward: the ad closes and its page opens
        view.onSkip();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("ready", "video start", "show", "click", "reward", "close"), events);
        screen.pause().stop().destroy();
    }

    @Test
    public void theRewardComesAtTheVideosEndButNotOnAnEarlyClose() throws Exception {
        // a 20 s video played to its end: rewarded before the set 30 s
        UnifiedVivoRewardVideoAd ad = newAd();
        ad.setAdData(videoAd());
        ActivityController<RewardVideoActivity> screen = show(ad);
        MediaCallback player = screenView(screen.get()).videoListener;
        player.onVideoStart();
        for (int second = 1; second <= 20; second++) {
            player.onProgress(second * 1000L, 20000L);
        }
        player.onVideoCompletion();
        assertEquals(List.of("ready", "video start", "show", "reward", "video end", "close"), events);
        screen.pause().stop().destroy();

        // left early at 10 s: closed without a reward
        events.clear();
        ad.setAdData(videoAd());
        screen = show(ad);
        RewardVideoView view = screenView(screen.get());
        view.videoListener.onVideoStart();
        playTo(view.videoListener, 1, 10);
        view.onSkip();
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of("ready", "video start", "show", "close"), events);
        screen.pause().stop().destroy();

        // past the skip point (80 %) but before the reward: skip asks first, and its exit gives no reward
        events.clear();
        ad.setAdData(videoAd());
        screen = show(ad);
        view = screenView(screen.get());
        view.videoListener.onVideoStart();
        for (int second = 1; second <= 28; second++) {
            view.videoListener.onProgress(second * 1000L, 35000L);
        }
        view.onSkip();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.get().isFinishing());
        // the dialog: its message, then exit and continue
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View exit = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        exit.performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of("ready", "video start", "show", "close"), events);
        screen.pause().stop().destroy();
    }

    @Test
    public void anAdShownOnceItsVideoAdvancesIsReportedOnTheMainThread() throws Exception {
        // a style-9 ad with its video and show mode 1: the show is reported once the video's position has moved
        AdData data = videoAd();
        CreativeInfo creative = new CreativeInfo(new JSONObject(), 9, false);
        AdSdkTestSupport.setField(creative, "showMode", 1);
        AdSdkTestSupport.setField(data, "creative", creative);
        AdSdkTestSupport.setField(data, "styleType", 9);
        AdAppDetail video = new AdAppDetail(new JSONObject());
        AdSdkTestSupport.setField(video, "developer", "video-1");
        AdSdkTestSupport.setField(data, "playInfo", video);
        UnifiedVivoRewardVideoAd ad = newAd();
        ad.setAdData(data);
        ActivityController<RewardVideoActivity> screen = show(ad);
        MediaCallback player = screenView(screen.get()).videoListener;
        player.onVideoStart();
        player.onProgress(1000L, 60000L);
        AdSdkTestSupport.waitOnMain(() -> events.stream().anyMatch(event -> event.startsWith("show")));
        assertTrue(events.contains("show"));
        screen.pause().stop().destroy();
    }
}
