/*
 * Exercises the analytics Tracker end to end under Robolectric. Each test first resets the
 * process-wide Tracker, SolarPreferences, DeviceIdGenerator and SolarEngine state, then starts a
 * ReceiverServer and points the engine's uploads at it. start() runs preInit then initialize and
 * waits for the first batch carrying _appStart and for the install_send flag. After that, tests
 * drive tracking calls, activity lifecycle and the simulated clock. They then read what arrived
 * through the receiver's recorded request bodies and what is left in the EventDbManager table,
 * with most helpers polling every 100 ms for at most 100 rounds.
 */
package app.analytics.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.view.reflect.DeviceIdGenerator;
import app.view.reflect.SolarPreferences;
import solar.tracker.model.EventRecord;
import solar.tracker.model.KeyValueEvent;
import solar.tracker.model.PropertyEvent;
import standin.receiver.ReceiverServer;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;

/**
 * The analytics engine started the way the game-stats facade starts it (preInit, then initialize),
 * with its receiver base URL pointed at the loopback stand-in through SdkConfig's override.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the analytics engine needs no more, and the game's own start stays out.
@Config(application = Application.class)
public class TrackerTest {

    /**
     * Path under which the receiver files event batch uploads; await and getRequests look requests
     * up by it.
     */
    static final String EVENTS = "datareceiver/receive/v1/api";
    /**
     * Path for the engine's own record-log uploads, read only by
     * recordLogIsSentWhenSdkConfigTurnsItOn.
     */
    static final String RECORDS = "datareceiver/receive/v1/record";

    private Application app;
    private ReceiverServer receiver;
    /**
     * Result codes handed to initialize's callback, kept in a copy-on-write list so the test
     * thread can read it while another thread adds.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android grants the manifest's INTERNET permission at install; Robolectric needs telling.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The engine is a process-wide singleton: each test starts it afresh on its own app.
        Tracker.getInstance().initialized.set(false);
        // Cleared so a test that never gets through initialize, such as the 101 case, sees
        // tracking off.
        Tracker.getInstance().trackingEnabled = false;
        // The preferences statics are rebound to this test's app and their caches emptied, so
        // flags such as install_send or is_pre_init from an earlier test do not carry over.
        SolarPreferences.preferences = app.getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
        SolarPreferences.instance = null;
        SolarPreferences.memoryCache.clear();
        // The cached id is dropped so the device id is read again from this test's app.
        DeviceIdGenerator.cachedAndroidId = null;
        // Nulled so the getSessionConfig call below hands back a config of this test rather than
        // the previous one's.
        SolarEngine.getInstance().sessionConfig = null;
        // The device has been up for a while, as the 30 s session rules assume.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        // Port 0 asks for any free port; getBaseUrl then reports the one chosen.
        receiver = new ReceiverServer(0);
        // The receiver's base URL goes into the session config's userId field, which is what
        // routes the engine's uploads here; it must be set before start() because install and
        // start go out during initialize.
        SolarEngine.getInstance().getSessionConfig().userId = receiver.getBaseUrl();
    }

    @After
    public void tearDown() {
        // A test that never started the engine, such as the 101 case, may have no timer.
        if (SolarEngine.getInstance().getTimer() != null) {
            SolarEngine.getInstance().getTimer().cancel();
        }
        // The lifecycle callbacks are unregistered, the pending app-end countdown cancelled and
        // the session ended, so nothing from this test fires into the next one's app.
        ActivityLifecycleTracker tracker = SolarEngine.getInstance().activityCallbacks;
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
            if (tracker.appEndTimer != null) {
                tracker.appEndTimer.cancelTimer();
            }
            tracker.endSession();
        }
        // Stopping the receiver frees its port for the next test's server.
        receiver.stop();
    }

    private void start() throws Exception {
        start(new ClientOptions.Builder());
    }

    private void start(ClientOptions.Builder options) throws Exception {
        // preInit has to come first; without it initialize reports 101, as
        // initializeWithoutPreInitFailsWith101 shows.
        Tracker.getInstance().preInit(app, "test-app-key");
        Tracker.getInstance().initialize(app, "test-app-key", options.build(), results::add);
        // The name is matched with its quotes, so only a JSON string "_appStart" counts; waits up
        // to 10 s.
        assertNotNull("install and start are sent at once", receiver.await(EVENTS, "\"_appStart\"", 10000));
        // Polls at most 50 times 100 ms, so 5 s, and stops early once install_send is true.
        for (int i = 0; i < 50 && !SolarPreferences.getBooleanOrDefault("install_send", false); i++) {
            Thread.sleep(100);
        }
        // The start's own flushes (the install check half a second after init) end first.
        Thread.sleep(1500);
    }

    /** Each event the receiver got, across all batches. */
    private JSONObject received(String eventName) throws Exception {
        // Batches are searched in arrival order but each one from its end, so the result is the
        // last matching event in the first batch that holds one.
        for (ReceiverServer.Request request : receiver.getRequests(EVENTS)) {
            JSONArray batch = new JSONArray(request.body);
            for (int i = batch.length() - 1; i >= 0; i--) {
                if (eventName.equals(batch.getJSONObject(i).optString("_event_name"))) {
                    return batch.getJSONObject(i);
                }
            }
        }
        // Null when no batch holds the event, which is how tests check that something was not sent
        // yet.
        return null;
    }

    /**
     * Counts every occurrence over all batches, so an event that is uploaded twice counts as 2.
     */
    private int countReceived(String eventName) throws Exception {
        int count = 0;
        for (ReceiverServer.Request request : receiver.getRequests(EVENTS)) {
            JSONArray batch = new JSONArray(request.body);
            for (int i = 0; i < batch.length(); i++) {
                if (eventName.equals(batch.getJSONObject(i).optString("_event_name"))) {
                    count++;
                }
            }
        }
        return count;
    }

    private List<EventInfo> awaitRows(int count) throws InterruptedException {
        // findEventsOrderByTms(100) reads at most 100 rows, which covers the largest count awaited
        // here (29).
        List<EventInfo> rows = EventDbManager.getInstance().findEventsOrderByTms(100);
        // Returns the last list read even if the count was never reached, so callers assert the
        // size themselves.
        for (int i = 0; i < 100 && rows.size() != count; i++) {
            Thread.sleep(100);
            rows = EventDbManager.getInstance().findEventsOrderByTms(100);
        }
        return rows;
    }

    /** The rows left in the event table once sending ends (at most 10 s). */
    private int awaitEmpty() throws InterruptedException {
        for (int i = 0; i < 100 && EventDbManager.getInstance().countEvents() > 0; i++) {
            Thread.sleep(100);
        }
        return EventDbManager.getInstance().countEvents();
    }

    /**
     * The name is searched in the stored JSON text with its quotes, so "level_1" does not match a
     * row for "level_10".
     */
    private EventInfo row(String eventName) {
        for (EventInfo info : EventDbManager.getInstance().findEventsOrderByTms(100)) {
            if (info.eventData.contains("\"" + eventName + "\"")) {
                return info;
            }
        }
        return null;
    }

    /**
     * A negative state accepts a row in any state; otherwise waits for that exact state, for
     * example 3 for a row kept after a refused upload. Gives null after 10 s.
     */
    private EventInfo awaitRow(String eventName, int state) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            EventInfo info = row(eventName);
            if (info != null && (state < 0 || info.state == state)) {
                return info;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Asserts the exact count after waiting, so extra copies fail the test as well as missing
     * ones.
     */
    private void awaitReceived(String eventName, int count) throws Exception {
        for (int i = 0; i < 100 && countReceived(eventName) < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(eventName, count, countReceived(eventName));
    }

    @Test
    public void initializeBuildsTheEngineAndSendsInstallAndStart() throws Exception {
        start();

        assertTrue(Tracker.getInstance().trackingEnabled);
        assertNotNull(SolarEngine.getInstance().activityCallbacks);
        // The install event carries the app key passed to preInit and initialize.
        assertEquals("test-app-key", received("_appInstall").getString("_appkey"));
        assertTrue(SolarPreferences.getBooleanOrDefault("install_send", false));
        // The distinct id was chosen on this first start and reported as success.
        assertTrue(results.contains(0));
        // Sent rows are deleted.
        assertEquals(0, awaitEmpty());
    }

    @Test
    public void initializeWithoutPreInitFailsWith101() {
        // getInstance(app) binds the preferences before putBoolean writes to them.
        SolarPreferences.getInstance(app);
        // Setting is_pre_init to false stands for an app that skipped preInit.
        SolarPreferences.putBoolean("is_pre_init", false);
        Tracker.getInstance().initialize(app, "test-app-key", null, results::add);

        // Exactly one result, code 101, and nothing else reported.
        assertEquals(List.of(101), results);
        assertFalse(Tracker.getInstance().trackingEnabled);
        assertNull(Tracker.getInstance().getDistinctId());
    }

    @Test
    public void customEventsAreStoredUntilABatchOf30ThenSentTogether() throws Exception {
        start();
        // 29 events, one short of the batch of 30, so all stay stored and none is sent.
        for (int i = 1; i < 30; i++) {
            Tracker.getInstance().trackCustomEvent(new PropertyEvent("level_" + i, null, new JSONObject().put("n", i)));
        }
        // Waits because the rows can land after trackCustomEvent returns.
        List<EventInfo> rows = awaitRows(29);
        assertEquals(29, rows.size());
        // The table keeps the id in eventId and the event JSON in eventData.
        assertEquals(rows.get(0).eventId, new JSONObject(rows.get(0).eventData).getString("_event_id"));
        assertNull(received("level_1"));

        // The 30th event fills the batch and sets off one upload of all 30.
        Tracker.getInstance().trackCustomEvent(new PropertyEvent("level_30", null, new JSONObject().put("n", 30)));

        assertNotNull(receiver.await(EVENTS, "level_30", 10000));
        // A 0 timeout reads the request already received; its body holds the whole batch of 30 in
        // one array.
        assertEquals(30, new JSONArray(receiver.await(EVENTS, "level_30", 0).body).length());
        // Custom properties travel under custom_properties; level_7 shows a middle event of the
        // batch kept its own value.
        assertEquals(7, received("level_7").getJSONObject("custom_properties").getInt("n"));
        assertEquals(0, awaitEmpty());
    }

    @Test
    public void registerPurchaseAndLoginAreSentAtOnce() throws Exception {
        start();
        Tracker.getInstance().trackRegister(new KeyValueEvent("wechat", "success", null));
        Tracker.getInstance().trackPurchase(new EventRecord("order-1", 6.0, "CNY", "gem_pack", "gems", "wechat", 1, 1, "", null));
        Tracker.getInstance().trackLogin(new KeyValueEvent("guest", "success", null));

        // Each event is awaited on its own because they may arrive in separate requests; each must
        // arrive exactly once.
        awaitReceived("_appReg", 1);
        awaitReceived("_appPur", 1);
        awaitReceived("_appLogin", 1);
        assertEquals("guest", received("_appLogin").getJSONObject("properties").getString("_login_type"));
    }

    @Test
    public void inDebugModeEachEventIsSentAtOnceAndNeverStored() throws Exception {
        ClientOptions.Builder options = new ClientOptions.Builder();
        options.debug = true;
        start(options);
        Tracker.getInstance().trackCustomEvent(new PropertyEvent("tutorial_done", null, new JSONObject().put("step", 3)));

        assertNotNull(receiver.await(EVENTS, "tutorial_done", 10000));
        assertEquals(3, received("tutorial_done").getJSONObject("custom_properties").getInt("step"));
        // Checked right after the send: debug mode leaves no row behind at all.
        assertEquals(0, EventDbManager.getInstance().countEvents());
    }

    @Test
    public void aRejectedUploadKeepsTheRowsForTheNextFlush() throws Exception {
        start();
        // From here the receiver refuses uploads.
        receiver.setRejecting(true);
        Tracker.getInstance().trackCustomEvent(new PropertyEvent("boss_fight", null, null));
        // stored (the engine's own flush timer may already have tried it)
        assertNotNull(awaitRow("boss_fight", -1));

        // pauseSession makes the engine send its stored rows now instead of waiting for its timer.
        Tracker.getInstance().pauseSession();
        assertNotNull(receiver.await(EVENTS, "boss_fight", 10000));
        // After the refused upload the row stays in the table with state 3.
        assertNotNull("kept, marked failed", awaitRow("boss_fight", 3));

        receiver.setRejecting(false);
        Tracker.getInstance().pauseSession();
        // Waits until boss_fight is in at least two requests, the refused one and the retry that
        // follows.
        for (int i = 0; i < 100 && receiver.getRequests(EVENTS).stream().filter(r -> r.body.contains("boss_fight")).count() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, awaitEmpty());
    }

    @Test
    public void resumingAfter30sAwayStartsANewSessionButNotBefore() throws Exception {
        start();
        // setup() runs create, start and resume, which the engine's lifecycle callbacks hear.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        activity.pause().stop();
        // 10 s away is under the 30 s limit, so the resume continues the session and _appStart
        // stays at one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        activity.start().resume();
        // A fixed wait, since the absence of a second _appStart cannot be awaited.
        Thread.sleep(1000);
        assertEquals(1, countReceived("_appStart"));

        activity.pause().stop();
        // 31 s is just past the 30 s limit, so this resume opens a new session and sends a second
        // _appStart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        activity.start().resume();
        awaitReceived("_appStart", 2);
        activity.pause().stop().destroy();
    }

    @Test
    public void theLastStopEndsTheSessionWithItsDuration() throws Exception {
        start();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ActivityLifecycleTracker tracker = SolarEngine.getInstance().activityCallbacks;
        // The session counts its seconds while the app is in front.
        for (int i = 0; i < 100 && tracker.sessionCount < 5; i++) {
            // Each round moves the simulated clock 1 s and sleeps 50 ms of real time so the
            // tracker can count it, for at most 100 rounds.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        // Snapshot taken before the stop, to compare with the duration reported at the end.
        int seconds = tracker.sessionCount;
        assertTrue(seconds >= 5);

        activity.pause().stop();
        // A 30 s countdown starts with the last stop; it is cut short here.
        assertTrue(tracker.appEndTimer.remainingSeconds >= 29);
        // Zero remaining seconds ends the countdown without 30 s of waiting.
        tracker.appEndTimer.remainingSeconds = 0;

        awaitReceived("_appEnd", 1);
        // _duration is in milliseconds: 5 counted seconds must give at least 5000.
        assertTrue(received("_appEnd").getJSONObject("properties").getLong("_duration") >= seconds * 1000L);
        // The paused time is reset to 0 once the session has ended.
        assertEquals(0, tracker.lastPausedTime);
        activity.destroy();
    }

    @Test
    public void distinctIdAndPresetProperties() throws Exception {
        start();
        // A distinct id exists right after the first start and is the one sent with _appStart.
        String first = Tracker.getInstance().getDistinctId();
        assertFalse(first.isEmpty());
        assertEquals(first, received("_appStart").getString("_distinct_id"));

        Tracker.getInstance().setDistinctId("player-42");
        assertEquals("player-42", Tracker.getInstance().getDistinctId());
        Tracker.getInstance().trackLogin(new KeyValueEvent("guest", "success", null));
        awaitReceived("_appLogin", 1);
        assertEquals("player-42", received("_appLogin").getString("_distinct_id"));
        // After setDistinctId the events carry _distinct_id_type 1.
        assertEquals(1, received("_appLogin").getInt("_distinct_id_type"));

        // The preset properties follow the id set above.
        JSONObject preset = Tracker.getInstance().getPresetProperties();
        assertEquals(app.getPackageName(), preset.getString("_package_name"));
        assertEquals("player-42", preset.getString("_distinct_id"));
    }

    @Test
    public void recordLogIsSentWhenSdkConfigTurnsItOn() throws Exception {
        // Turned on before start so that the install row's record is uploaded as it is stored.
        SolarEngine.getInstance().getSessionConfig().enabled = 1;
        start();
        // The stored install row is one of the SDK's own records (20004).
        ReceiverServer.Request record = receiver.await(RECORDS, "_appInstall event insert success", 10000);
        assertNotNull(record);
        // The record is the first entry of the batch body.
        JSONObject log = new JSONArray(record.body).getJSONObject(0);
        assertEquals("sesdk_recordLog", log.getString("_event_name"));
        assertEquals(20004, log.getJSONObject("custom_properties").getInt("record_type"));
    }
}
