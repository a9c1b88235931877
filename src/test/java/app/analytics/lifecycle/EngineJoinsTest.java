/*
 * Runs the analytics engine against a local ReceiverServer and checks what each background service
 * sends and stores. setUp resets the engine's static state (Tracker, SolarPreferences,
 * DeviceIdGenerator, SolarEngine's session config, AnalyticsManager) and stores the receiver's
 * base URL in the session config. tearDown cancels the timers, unregisters the lifecycle tracker
 * and stops the server. Each test calls start, which waits for the start event, and then polls the
 * receiver or the event table, because the services do their work on background threads.
 */
package app.analytics.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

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

import app.crash.CrashHandler;
import app.debug.report.AttributionService;
import app.hook.view.AnalyticsManager;
import app.view.reflect.DeviceIdGenerator;
import app.view.reflect.EventTracker;
import app.view.reflect.SolarPreferences;
import sdk.track.core.api.TrackConfig;
import solar.tracker.model.PropertyEvent;
import standin.receiver.ReceiverServer;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;

/**
 * The analytics engine's part-2 services (attribution, remote settings, click auto-track, crash
 * capture, H5 bridge; debug mode is in TrackerTest), with the engine started as TrackerTest starts
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineJoinsTest {

    /**
     * Request paths on the receiver; setAnswer, await and getRequests each match requests by one
     * of these.
     */
    static final String EVENTS = "datareceiver/receive/v1/api";
    static final String ATTRIBUTION = "receiver/api/sdk/attr/v2";
    static final String SETTINGS = "rule/config/global/info";

    private Application app;
    private ReceiverServer receiver;
    private final List<Object> attribution = new CopyOnWriteArrayList<>();
    /**
     * One list for both outcomes: a response object on success and an Integer code on error, so a
     * test can search it for either.
     */
    private final ResultCallback attributionCallback = new ResultCallback() {
        @Override
        public void onSuccess(JSONObject responseJson) {
            attribution.add(responseJson);
        }

        @Override
        public void onError(int errorCode) {
            attribution.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Cleared so that initialize runs its full start-up again in this test.
        Tracker.getInstance().initialized.set(false);
        Tracker.getInstance().trackingEnabled = false;
        // Binds the preference file and drops the cached instance and the in-memory values, so an
        // earlier test's values are not read back.
        SolarPreferences.preferences = app.getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
        SolarPreferences.instance = null;
        SolarPreferences.memoryCache.clear();
        DeviceIdGenerator.cachedAndroidId = null;
        SolarEngine.getInstance().sessionConfig = null;
        AnalyticsManager.getInstance().enabled = false;
        AnalyticsManager.getInstance().clickTracking = false;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        receiver = new ReceiverServer(0);
        // An error status ends attribution polling at once: pollers left by earlier tests stop here.
        receiver.setAnswer(ATTRIBUTION, "{\"status\":1003}");
        // Stored before start, so the engine built during start reads it.
        SolarEngine.getInstance().getSessionConfig().userId = receiver.getBaseUrl();
    }

    @After
    public void tearDown() {
        AnalyticsManager.getInstance().enabled = false;
        AnalyticsManager.getInstance().clickTracking = false;
        // The timer may be null when a test never reached start.
        if (SolarEngine.getInstance().getTimer() != null) {
            SolarEngine.getInstance().getTimer().cancel();
        }
        ActivityLifecycleTracker tracker = SolarEngine.getInstance().activityCallbacks;
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
            if (tracker.appEndTimer != null) {
                tracker.appEndTimer.cancelTimer();
            }
            // The tracker is unregistered before its session ends, so activities in later tests do
            // not reach it.
            tracker.endSession();
        }
        receiver.stop();
    }

    private void start(ClientOptions options) throws Exception {
        // Set before initialize, so the first attribution answer already has this callback to
        // reach.
        options.setListener(attributionCallback);
        Tracker.getInstance().preInit(app, "test-app-key");
        Tracker.getInstance().initialize(app, "test-app-key", options, code -> { });
        // Waits up to 10 s for a batch that holds the _appStart event, so no test goes on before
        // the engine is running.
        assertNotNull("install and start are sent at once", receiver.await(EVENTS, "\"_appStart\"", 10000));
    }

    private void start() throws Exception {
        start(new ClientOptions.Builder().build());
        // Waits up to 5 s (50 × 100 ms) for the install_send flag, since attribution comes only
        // after the install is sent.
        for (int i = 0; i < 50 && !SolarPreferences.getBooleanOrDefault("install_send", false); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * An event as stored (events wait in the table for a batch of 30) or, once a batch is full, as
     * sent; at most 10 s.
     */
    private JSONObject awaitRow(String eventName) throws Exception {
        // 100 rounds of 100 ms make the 10 s limit; each round checks the sent batches first, then
        // the rows from findEventsOrderByTms(100).
        for (int i = 0; i < 100; i++) {
            for (ReceiverServer.Request request : receiver.getRequests(EVENTS)) {
                // Each request body is a JSON array with one object per event.
                JSONArray batch = new JSONArray(request.body);
                for (int j = 0; j < batch.length(); j++) {
                    if (eventName.equals(batch.getJSONObject(j).optString("_event_name"))) {
                        return batch.getJSONObject(j);
                    }
                }
            }
            for (EventInfo info : EventDbManager.getInstance().findEventsOrderByTms(100)) {
                JSONObject event = new JSONObject(info.eventData);
                if (eventName.equals(event.optString("_event_name"))) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        // Returned after the full 10 s; aCrashOutsideTheSdkIsOnlyHandedOn relies on this null.
        return null;
    }

    @Test
    public void attributionIsFetchedAfterTheInstallIsSentAndCached() throws Exception {
        // The callback must receive the user_data object nested under data.ua_data, as the check
        // on "channel" below shows.
        receiver.setAnswer(ATTRIBUTION, "{\"status\":0,\"data\":{\"ua_data\":{\"user_data\":{\"channel\":\"loopback\"}}}}");
        start();

        // (pollers left by earlier tests may answer this engine's callback with their error first)
        JSONObject answer = null;
        // Keeps the last JSON answer found and skips the Integer error codes in the list, for up
        // to 10 s.
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(100);
            for (Object result : attribution) {
                if (result instanceof JSONObject) {
                    answer = (JSONObject) result;
                }
            }
        }
        assertEquals("loopback", answer.getString("channel"));
        // The same object is also cached under attribution_cache.
        assertEquals("loopback", new JSONObject(SolarPreferences.getCachedString("attribution_cache", "")).getString("channel"));
        assertFalse(receiver.getRequests(ATTRIBUTION).isEmpty());
    }

    @Test
    public void attributionPollsUnusableAnswersToItsLimitAndRetriesFailuresAtOnce() throws Exception {
        // An answer without data is polled again 2 s later; the third answer ends it with 1002.
        receiver.setAnswer(ATTRIBUTION, "{\"status\":0}");
        // Lowered so the limit is reached within the 15 s wait below (150 × 100 ms).
        SolarEngine.getInstance().getSessionConfig().attributionMaxPolls = 3;
        start();
        // (1003 answers reach pollers of earlier tests; they read the callback of the running engine.)
        for (int i = 0; i < 150 && !attribution.contains(1002); i++) {
            Thread.sleep(100);
        }
        assertTrue(attribution.toString(), attribution.contains(1002));
        // At least three rather than exactly three, because other pollers also hit this path.
        assertTrue(receiver.getRequests(ATTRIBUTION).size() >= 3);

        // A failed request is retried three times at once, then every 2 s.
        receiver.setRejecting(true);
        int before = receiver.getRequests(ATTRIBUTION).size();
        // A separate request outside the engine's polling; its requests are counted from the value
        // taken just before.
        new AttributionService().requestAttribution();
        Thread.sleep(1000);
        int atOnce = receiver.getRequests(ATTRIBUTION).size() - before;
        // Within 1 s, the first try plus three immediate retries give at least 4 requests.
        assertTrue(String.valueOf(atOnce), atOnce >= 4);
        Thread.sleep(2000);
        // After 2 s more, the periodic retry must have added at least one request.
        assertTrue(receiver.getRequests(ATTRIBUTION).size() - before > atOnce);
        receiver.setRejecting(false);
        // The error answer is restored, so this test's pollers stop as setUp's answer stops the
        // others.
        receiver.setAnswer(ATTRIBUTION, "{\"status\":1003}");
    }

    @Test
    public void remoteSettingsAreFetchedAtStartAndApplied() throws Exception {
        // reportInterval 7 and settingInterval 3600 are the values checked after start.
        receiver.setAnswer(SETTINGS, "{\"status\":0,\"data\":{\"reportInterval\":7,\"settingInterval\":3600}}");
        start();

        // The settings request is picked out by the app key it carries.
        ReceiverServer.Request request = receiver.await(SETTINGS, "test-app-key", 10000);
        assertNotNull(request);
        // The settings are applied in the background, so this polls for up to 5 s before
        // asserting.
        for (int i = 0; i < 50 && SolarEngine.getInstance().getSessionConfig().reportInterval != 7; i++) {
            Thread.sleep(100);
        }
        assertEquals(7, SolarEngine.getInstance().getSessionConfig().reportInterval);
        assertEquals(3600, SolarEngine.getInstance().getSessionConfig().settingInterval);
        // The raw settings are also persisted under setting_data.
        assertEquals(7, new JSONObject(SolarPreferences.getString("setting_data")).getInt("reportInterval"));
    }

    @Test
    public void autoTrackTracksThePageAndItsClicks() throws Exception {
        // Built before start, so auto-tracking is on when the engine initializes.
        new TrackConfig.Builder().applyDefaults().setAutoTrack(true).build();
        start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button play = new Button(controller.get());
        // A framework id gives the click the resource name button1, which is reported as
        // _element_id.
        play.setId(android.R.id.button1);
        play.setText("Play");
        int[] clicks = {0};
        play.setOnClickListener(v -> clicks[0]++);
        controller.get().setContentView(play);
        controller.start().resume().visible();
        // Runs the lifecycle work posted to the main looper before polling for the page event.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject page = awaitRow("_appViewScreen");
        assertNotNull(page);
        assertTrue(page.toString().contains(Activity.class.getCanonicalName()));

        // The click must reach both the auto-tracker and the button's own listener.
        play.performClick();
        assertEquals("the game's own listener still runs", 1, clicks[0]);
        JSONObject click = awaitRow("_applicationClick");
        assertNotNull(click);
        JSONObject properties = click.getJSONObject("properties");
        assertEquals("button1", properties.getString("_element_id"));
        assertEquals("Play", properties.getString("_element_content"));
        assertEquals("Button", properties.getString("_element_type"));
        controller.pause().stop().destroy();
    }

    private static RuntimeException crashFrom(String className) {
        RuntimeException crash = new RuntimeException("boom");
        // This single frame's class decides the case: a class under app.analytics.lifecycle is
        // tracked, while an app class is only handed on.
        crash.setStackTrace(new StackTraceElement[] {new StackTraceElement(className, "run", "X.java", 12)});
        return crash;
    }

    @Test
    public void aCrashInTheSdkIsTrackedAndHandedOn() throws Exception {
        start();
        // start makes CrashHandler the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // A recorder replaces the default, and the new CrashHandler below passes the crash on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        try {
            RuntimeException crash = crashFrom("app.analytics.lifecycle.Tracker");
            new CrashHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
        } finally {
            // Restored in finally, so later tests keep the engine's handler.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        }
        JSONObject row = awaitRow("_appCrash");
        assertNotNull(row);
        // The stored row names the frame as class and method joined by a dot.
        assertTrue(row.toString().contains("app.analytics.lifecycle.Tracker.run"));
    }

    @Test
    public void aCrashOutsideTheSdkIsOnlyHandedOn() throws Exception {
        start();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        try {
            RuntimeException crash = crashFrom("com.android.boot.MainActivity");
            new CrashHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        }
        // Waits the full 10 s and expects no crash row.
        assertNull(awaitRow("_appCrash"));
    }

    @Test
    public void theH5BridgeAnswersAWebViewAndPushesValuesIntoIt() throws Exception {
        start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        WebView webView = new WebView(controller.get());
        // Attached to the page, so the calls it posts run.
        controller.get().setContentView(webView);
        JsAppInterface bridge = SolarEngine.getInstance().getEventState();
        // The bridge writes to whichever WebView is set here.
        bridge.webView = webView;

        // The funcName query parameter names the JavaScript function that receives the app data as
        // a quoted JSON string.
        bridge.getSEAppData("sesdk://interface/getSEAppData?funcName=onSEAppData");
        // The evaluation is posted to the main looper, so the looper is idled before the last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onSEAppData('{"));
        assertTrue(js, js.contains("\"_appkey\":\"test-app-key\""));

        // A single value is pushed as a one-key object through the function name taken from the
        // earlier call.
        EventTracker.sendKeyValueToJs("_gaid", "gaid-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onSEAppData('{\"_gaid\":\"gaid-1\"}')", shadowOf(webView).getLastEvaluatedJavascript());

        // A property arrives nested under properties, with its number left unquoted.
        EventTracker.sendPropertyToJs("level", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onSEAppData('{\"properties\":{\"level\":3}}')", shadowOf(webView).getLastEvaluatedJavascript());
        controller.pause().stop().destroy();
    }
}
