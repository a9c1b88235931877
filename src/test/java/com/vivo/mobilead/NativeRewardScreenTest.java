package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdInfo2;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoZkView;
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

/**
 * The reward screen drawn in native views (BaseVideoAdView, here as RewardVideoZkView; RewardVideoZkView's card can't be
 * built: AppInfoView.java:74 parses a hidden colour): the video starts when the ad is bound; closing before the
 * reward asks first and its exit gives no reward; the video's end (before the reward's seconds) gives the reward
 * (the ZK end page fails to load with the stand-in) and the close button then closes the ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeRewardScreenTest {
    /**
     * Callbacks in the order they arrive; each test compares the whole list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
    }

    @After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    private RewardVideoZkView showAd(Activity activity) throws Exception {
        // The view is put straight into a plain activity, without the reward ad's own screen.
        RewardVideoZkView view = new RewardVideoZkView(activity);
        activity.setContentView(view);
        view.setRewardVideoAdListener(new UnifiedVivoRewardVideoAdListener() {
            public void onAdReady() { }
            public void onAdFailed(VivoAdError error) { }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onRewardVerify() { events.add("reward"); }
        });
        AdData adData = new AdData();
        // the ad's banner (its end page's template), as the parser would set it
        AdSdkTestSupport.setField(adData, "adInfo2", new AdInfo2(new JSONObject()));
        // a creative as parsed from a reward ad with no values of its own: a 15 s video, the reward after 30 s
        AdSdkTestSupport.setField(adData, "creative", new CreativeInfo(new JSONObject(), 9, false));
        // Binding the ad starts the video; idle runs what is posted to the main thread, so "show"
        // has arrived when this returns.
        view.bindAd(adData, null, "req-1", 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void anEarlyCloseAsksAndGivesNoRewardTheVideosEndGivesIt() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        RewardVideoZkView view = showAd(first.get());
        assertEquals(List.of("show"), events);

        // Before the reward, close opens the dialog instead of closing.
        view.onCloseClicked();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the dialog: its message, then exit and continue
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        // Exit closes the screen and reports "close" with no "reward".
        assertTrue(first.get().isFinishing());
        assertEquals(List.of("show", "close"), events);
        first.pause().stop().destroy();

        events.clear();
        // The first activity is finishing, so the second run builds a fresh one and binds the ad
        // again.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        view = showAd(second.get());
        // the player's end
        view.onPlayCompleted();
        // The video's end gives the reward even before the reward's 30 s.
        assertEquals(List.of("show", "reward"), events);
        // Once rewarded, close closes at once with no dialog.
        view.onCloseClicked();
        assertTrue(second.get().isFinishing());
        assertEquals(List.of("show", "reward", "close"), events);
        second.pause().stop().destroy();
    }
}
