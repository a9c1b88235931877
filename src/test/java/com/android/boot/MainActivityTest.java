/*
 * Runs MainActivity under Robolectric with GameManager.gameManager swapped for a
 * RecordingGameManager, the engine's natives shadowed by EngineNatives, and the app's config URL
 * meta-data pointed at a local ConfigServer. Tests advance the main looper's clock with idle to
 * reach timed start-up work, ad throttling, the back key and music, then compare the recorded
 * calls in order. Each activity built through start() is destroyed in tearDown, and the original
 * GameManager is put back.
 */
package com.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unity3d.player.EngineNatives;
import com.unity3d.player.UnityPlayer;
import com.yysg.jgjdj.vivo.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import analytics.model.MmkvStore;
import app.cdkey.dialog.GameManager;
import app.cdkey.dialog.TaskRecord;
import app.floatball.ui.BgMusicPlayer;
import app.lifecycle.bootstrap.SdkManager;
import standin.config.ConfigServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class MainActivityTest {

    /** Records what MainActivity asks of the SDK facade; answers isAdReady with `ready`. */
    static class RecordingGameManager extends GameManager {
        /**
         * Appended in call order, so tests can compare whole lists and indexes.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Starts false, so ads read as not ready until a test sets it.
         */
        boolean ready;

        @Override public void openAd(String name) { calls.add("openAd " + name); }
        @Override public void closeAd(String name) { calls.add("closeAd " + name); }
        @Override public boolean isAdReady(String name) { return ready; }
        @Override public void TJCustomEvent(String id) { calls.add("TJ " + id); }
        @Override public void TJCustomEvent(String id, String v) { calls.add("TJ " + id + " " + v); }
        @Override public void startLevel(String level) { calls.add("startLevel " + level); }
        @Override public void finishLevel(String level, String r) { calls.add("finishLevel " + level + " " + r); }
        @Override public void replenishmentPayOrder() { calls.add("replenishmentPayOrder"); }
        @Override public void openExitGame() { calls.add("openExitGame"); }
    }

    /**
     * Read when the test object is built, before setUp swaps in the recorder, so tearDown can
     * restore it.
     */
    private final GameManager original = GameManager.gameManager;
    private RecordingGameManager game;
    private ConfigServer server;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        game = new RecordingGameManager();
        GameManager.gameManager = game;
        // EngineNatives.calls and MainActivity.isPaused are static; resetting them makes index 0
        // this test's first engine call.
        EngineNatives.calls.clear();
        MainActivity.isPaused = false;
        // The config gives cp 30, which sets the 30 s gap between interstitials checked at the end
        // of bootsAndRunsTheStartUpTasks.
        Path config = Files.createTempFile("game_config", ".json");
        Files.writeString(config, "{\"code\":200,\"data\":{\"cp\":30,\"db\":\"0\"}}");
        // Port 0 lets the server pick a free port, read back through getPort.
        server = new ConfigServer(0, config);
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is what lets the test put the config URL into the meta-data
        // under SdkManager.KEY_CONFIG_URL.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString(SdkManager.KEY_CONFIG_URL, "http://127.0.0.1:" + server.getPort() + "/config");
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy(); // off EventBus
        }
        server.stop();
        GameManager.gameManager = original;
    }

    /**
     * Seconds become milliseconds of looper time, e.g. 1.6 becomes 1600 ms.
     */
    private static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    @Test
    public void bootsAndRunsTheStartUpTasks() throws Exception {
        MainActivity activity = start().get();
        LinearLayout container = activity.findViewById(R.id.mosads_UnityView);
        assertTrue(container.getChildAt(0) instanceof UnityPlayer);
        // The activity's first engine call registers itself for callbacks.
        assertEquals("registerCallBack MainActivity", EngineNatives.calls.get(0));

        // By 1 s only the loading-screen event has fired; by 1.5 s the home event follows.
        idle(1);
        assertEquals(List.of("TJ app_loading_show"), game.calls);
        idle(0.5);
        assertEquals("TJ app_home_show", game.calls.get(1));
        idle(1);
        // the config arrives from the stand-in server on a worker thread, then runs on the main thread
        for (int i = 0; i < 100 && ((FrameLayout.LayoutParams) container.getLayoutParams()).bottomMargin == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 50 dp in pixels, rounded to nearest: at density 1 that is 50.
        int margin = (int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(margin, ((FrameLayout.LayoutParams) container.getLayoutParams()).bottomMargin);

        // At 10 s of looper time the replenishment order and the banner follow, in that order.
        idle(7.5);
        assertEquals(List.of("replenishmentPayOrder", "openAd banner"), game.calls.subList(2, 4));
        assertTrue(activity.isReplenishmentPay);
        // The first interstitial at 60 s; at 89 s nothing new has come.
        idle(50);
        assertEquals("openAd active_plaqueA", game.calls.get(4));
        idle(29);
        assertEquals(5, game.calls.size());
        idle(1); // "cp" 30 from the config: the next interstitial 30 s later
        assertEquals("openAd active_plaqueA", game.calls.get(5));
    }

    @Test
    public void deeplinkQueryParametersReachTheGameWithoutExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("game://open?level=3"));
        started.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        // The URI's query parameter reaches GameManager's deeplinkParams though the intent has no
        // extras.
        assertEquals("3", game.deeplinkParams.get("level"));
    }

    @Test
    public void videoIsRefusedWhenNotReadyAndThrottled() {
        MainActivity activity = start().get();
        // With the ad not ready, the engine is told false through registerCallBack2 and a
        // not-ready toast appears.
        activity.onJniCallVideo("video");
        assertEquals("registerCallBack2 false", EngineNatives.calls.get(1));
        assertEquals("广告未准备好", ShadowToast.getTextOfLatestToast());

        game.ready = true;
        idle(2);
        // Two back-to-back requests open the video once; a third 1.6 s later opens it again, so
        // the throttle window ends within 1.6 s.
        activity.onJniCall("video");
        activity.onJniCall("video");
        assertEquals(1, game.calls.stream().filter("openAd video"::equals).count());
        idle(1.6);
        activity.onJniCall("video");
        assertEquals(2, game.calls.stream().filter("openAd video"::equals).count());
    }

    @Test
    public void rewardedVideoBlocksInterstitialsForFiveSeconds() {
        MainActivity activity = start().get();
        // A reward record posted on EventBus pays the engine at once; the banner record that
        // follows makes no engine call.
        EventBus.getDefault().post(new TaskRecord("v1", "reward", "video", 0, 3));
        assertEquals("callCppReward true v1", EngineNatives.calls.get(1));
        EventBus.getDefault().post(new TaskRecord("b1", "banner", "video", 0, 3));
        assertEquals(2, EngineNatives.calls.size());

        idle(0.1);
        // At 0.1 s after the reward the interstitial is held back; at 5.1 s it opens.
        activity.onJniCallPlaque("plaque", 0);
        assertFalse(game.calls.contains("openAd plaque"));
        idle(5);
        activity.onJniCallPlaque("plaque", 0);
        assertTrue(game.calls.contains("openAd plaque"));
    }

    @Test
    public void bannerSwitchAndEventFilter() {
        MainActivity activity = start().get();
        // "true" opens the banner but "TRUE" closes it, so the match is case-sensitive.
        activity.ChangeBanner("true");
        activity.ChangeBanner("TRUE");
        activity.onTJ("StartLevel", "3");
        activity.onTJ("FinishLevel", "3");
        activity.onTJ("Level", "4");
        activity.onTJ("EndLevel", "4");
        // StartLevel and FinishLevel map to level calls, FinishLevel adding result "1"; Level
        // becomes a custom event with its value, and EndLevel records nothing.
        assertEquals(List.of("openAd banner", "closeAd banner", "startLevel 3", "finishLevel 3 1", "TJ Level 4"), game.calls);
    }

    @Test
    public void backKeyAsksToExit() {
        MainActivity activity = start().get();
        // The key is not consumed here; the exit request arrives between 0.4 s and 0.5 s later.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(0.4);
        assertFalse(game.calls.contains("openExitGame"));
        idle(0.1);
        assertTrue(game.calls.contains("openExitGame"));
    }

    @Test
    public void musicPausesAndResumesWithTheActivity() {
        // Every media source reports a 600 s duration, so the shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        MmkvStore.putBoolean("isMusic", true);
        ActivityController<MainActivity> controller = start();
        // Ten seconds of looper time let the music start; pausing stops it and sets isPaused, and
        // resuming starts it again.
        idle(10);
        BgMusicPlayer music = BgMusicPlayer.getInstance(controller.get());
        assertTrue(music.player.isPlaying());
        controller.pause();
        assertFalse(music.player.isPlaying());
        assertTrue(MainActivity.isPaused);
        controller.resume();
        assertTrue(music.player.isPlaying());
    }
}
