package com.evtelin.events.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.boot.MainActivity;
import com.milevio.StatsBridge;
import com.talmetec.EventSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import analytics.model.AdReporter;
import analytics.tracker.PageStat;
import analytics.tracker.StatsAgent;
import app.analytics.AnalyticsAdapter;
import app.crash.client.CrashReportClient;
import app.launch.model.NoticeDialog;
import app.lifecycle.bootstrap.Reporter;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

/**
 * The game's events from the engine's calls (MainActivity.onTJ, StatsBridge) through GameManager
 * and EventManager to each stats plugin, and the hub the key behaviours go on to. The plugin list
 * is an asset whose folder and element names are hidden strings, so the tests hand EventManager
 * their plugin the way its loader does: into its list of loaded plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStatsTest {

    /** A stats plugin that keeps each call it gets. */
    public static class RecordingPlugin extends AnalyticsAdapter {
        /**
         * Copy-on-write, since EventManager's thread adds calls while the test thread reads them.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void startLevel(String level) {
            calls.add("startLevel " + level);
        }

        @Override
        public void finishLevel(String level, String type) {
            calls.add("finishLevel " + level + " " + type);
        }

        @Override
        public void event(Context context, String eventName, String eventValue) {
            calls.add("event " + eventName + "=" + eventValue);
        }

        @Override
        public void event(Context context, String eventName, HashMap<String, String> values) {
            // The name "bad" makes the map event throw, for the test that checks the event thread
            // outlives a plugin failure.
            if ("bad".equals(eventName)) {
                throw new IllegalStateException("plugin failed");
            }
            calls.add("map " + eventName + " " + values.get(eventName));
        }

        @Override
        public void onCreate(Activity activity) {
            calls.add("create");
        }

        @Override
        public void onDestroy(Activity activity) {
            calls.add("destroy");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }
    }

    private final RecordingPlugin plugin = new RecordingPlugin();
    /**
     * Hub callbacks can arrive from EventManager's thread, so this list is copy-on-write too.
     */
    private final List<String> hub = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private static List<AnalyticsAdapter> plugins() throws Exception {
        // The loaded plugins sit in a private field; reflection returns the list EventManager
        // dispatches from, so adding to it is the same as loading a plugin.
        Field field = EventManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return (List<AnalyticsAdapter>) field.get(EventManager.getInstance());
    }

    @Before
    public void addPlugin() throws Exception {
        plugins().add(plugin);
        // Callbacks are registered under the key "test", so each key behaviour arrives as "test:"
        // followed by its event id.
        StatsAgent.shared().trackEvent("test", (key, eventId) -> hub.add(key + ":" + eventId));
    }

    @After
    public void removePlugin() throws Exception {
        // EventManager is a singleton that outlives the test, so the plugin must leave its list or
        // it would record the next test's calls.
        plugins().remove(plugin);
    }

    /** Waits (at most 5 s) for EventManager's thread to hand on a call. */
    private static void await(List<String> calls, String call) throws InterruptedException {
        // 50 tries of 100 ms make the 5 s limit.
        for (int i = 0; i < 50 && !calls.contains(call); i++) {
            Thread.sleep(100);
        }
        assertTrue(call + " in " + calls, calls.contains(call));
    }

    private void awaitCall(String call) throws InterruptedException {
        await(plugin.calls, call);
    }

    @Test
    public void engineEventsReachEveryPluginAndTheHub() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the lifecycle service passes the activity's creation on as a creation, not a destruction
        assertTrue(plugin.calls.contains("create"));
        assertFalse(plugin.calls.contains("destroy"));
        assertTrue(plugin.calls.contains("resume"));

        // StartLevel, FinishLevel and Level reach the plugin at once and are checked without
        // waiting; the map event goes through EventManager's thread.
        activity.onTJ("StartLevel", "3");
        activity.onTJ("FinishLevel", "3");
        activity.onTJ("Level", "5");
        activity.onTJ("app_home_show", "");
        assertTrue(plugin.calls.contains("startLevel 3"));
        // FinishLevel reaches the plugin with the type "1".
        assertTrue(plugin.calls.contains("finishLevel 3 1"));
        assertTrue(plugin.calls.contains("event Level=5"));
        // The map handed on holds no value under the event's name, so the plugin records null.
        awaitCall("map app_home_show null");

        // the key behaviours go on to the stats agent's hub, whose callbacks get them with their key
        assertTrue(hub.toString(), hub.contains("test:Level"));
        // Level reaches the hub at once, but app_home_show only through EventManager's thread, so
        // it is awaited.
        await(hub, "test:app_home_show");
    }

    @Test
    public void staticBridgeCallsReachThePlugins() throws Exception {
        StatsBridge.logEvent("gift", "gold");
        // logEvent is delivered at once; logEventWithJson turns the JSON into a map on the event
        // thread, so {"shop":7} arrives as shop mapped to 7.
        assertTrue(plugin.calls.contains("event gift=gold"));
        StatsBridge.logEventWithJson("shop", "{\"shop\":7}");
        awaitCall("map shop 7");
    }

    @Test
    public void aPluginThatThrowsDoesNotStopTheEventThread() throws Exception {
        // The name "bad" makes RecordingPlugin throw inside the event thread.
        EventManager.getInstance().event(RuntimeEnvironment.getApplication(), "bad", new HashMap<>());
        // a failure drops the rest of its batch; the thread goes on with the next one
        Thread.sleep(1000);
        // Sent after the pause so this call falls in a later batch than the failing one.
        StatsBridge.logEventWithJson("after", "{\"after\":1}");
        awaitCall("map after 1");
    }

    @Test
    public void reporterAndRegisteredSinksReachThePlugins() throws Exception {
        // The message goes on as a map event whose name and value are both "agree".
        Reporter.logMessage("agree");
        awaitCall("map agree agree");

        // the notice dialog's events go through the registered sink
        assertTrue(ServiceRegistry.downloadCallback instanceof EventSink);
        assertSame(ServiceRegistry.downloadCallback, ServiceRegistry.analyticsHandler);
        HashMap<String, String> values = new HashMap<>();
        // The event reaches the plugin with an empty name, so the value under the empty key is
        // recorded: "map", two spaces, "shown".
        values.put("", "shown");
        NoticeDialog.reportEvent(RuntimeEnvironment.getApplication(), values);
        awaitCall("map  shown");
        // the ad-availability event goes through it too (its keys are hidden strings, so the last
        // value, no ad ready, is what is left)
        AdReporter.reportIsHasAdEvent(RuntimeEnvironment.getApplication(), "video");
        awaitCall("map  0");
        // a crash log of the crash SDK goes through UmengAnalytics to the registered listener
        new CrashReportClient().onLogGenerated(new File("crash.log"), "trace");
        // An empty name and an empty value give "map" followed by two spaces.
        awaitCall("map  ");
    }

    @Test
    public void pageStatKeepsTheTimeBetweenResumeAndPause() {
        PageStat stat = new PageStat();
        // Key 1 is added for this test only and removed in finally, since StatsAgent is shared by
        // all tests.
        StatsAgent.shared().pageStats.put(1, stat);
        try {
            StatsAgent.shared().resumePageStats();
            // The main looper's clock moves 5 s between resume and pause, so both durations come
            // to 5.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            StatsAgent.shared().onPagePause();
            assertEquals(5, stat.sessionDuration);
            assertEquals(5, stat.totalDuration);
        } finally {
            StatsAgent.shared().pageStats.remove(1);
        }
    }
}
