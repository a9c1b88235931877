/*
 * Drives SDK start-up on Android. initDataCollation runs a fixed sequence that restores persisted
 * identity, session and first-day state from SolarPreferences into the SolarEngine singleton,
 * emits install and app-start events, and then starts background work. Much of that work is
 * submitted to newly created single-thread executors or Timers. It therefore runs after the
 * calling method returns, in no set order relative to the other submitted tasks. Attribution is
 * either replayed from a cached JSON string or requested from AttributionService after a short
 * delay, and the result goes to the listener held in the global config.
 */
package app.analytics.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;

import track.event.db.EventDbManager;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import solar.tracker.model.SdkConfig;
import app.debug.report.AttributionService;
import app.analytics.lifecycle.remote.network.DeviceInfoReporter;
import app.tracking.core.util.InstallReferrerHelper;
import app.tracking.core.util.SessionUtils;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.AdIdManager;
import app.view.reflect.DebugLog;
import app.view.reflect.DeviceInfo;
import app.view.reflect.EventReporter;
import app.view.reflect.SettingCache;
import app.view.reflect.SolarPreferences;
import remote.config.bridge.RemoteConfigInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributionManager {
    private AttributionManager() {}

    /**
     * Class-holder idiom: INSTANCE is created when ManagerHolder is first initialized, and class
     * initialization runs once, so every caller gets the same instance.
     */
    public static final class ManagerHolder {
        public static final AttributionManager INSTANCE = new AttributionManager();

        public static AttributionManager getInstance() {
            return INSTANCE;
        }
    }

    public static AttributionManager getInstance() {
        return ManagerHolder.getInstance();
    }

    /**
     * The timeout is 30000 ms unless a session config exists, in which case it is heartbeatSeconds
     * × 1000; for example, 45 seconds gives 45000 ms.
     */
    public final void checkSessionTimeout() {
        long timeoutMillis = 30000;
        SdkConfig sdkConfig = SolarEngine.getInstance().getSessionConfig();
        if (ValueChecks.isNotNull(sdkConfig)) {
            int heartbeatSeconds = sdkConfig.heartbeatSeconds;
            timeoutMillis = heartbeatSeconds * 1000L;
        }
        long elapsedTime = SystemClock.elapsedRealtime();
        long lastExitTime = SolarPreferences.getInstance().getLongOrDefault("exit_app_time", 0L);

        // The gap is measured on the elapsedRealtime clock, which counts from boot, against the
        // stored exit_app_time. A missing value reads as 0, so the gap is the whole time since
        // boot. Within the timeout the current session id is set back on SolarEngine, and
        // setInitialized receives true only when the timeout was exceeded.
        boolean overTimeout = (elapsedTime - lastExitTime) > timeoutMillis;
        if (!overTimeout) {
            SolarEngine.getInstance().setAppId(SessionUtils.getSessionId());
        }
        SolarEngine.getInstance().setInitialized(overTimeout);
    }

    public final void clearPreferences() {
        DebugLog.clearPreferences(SolarEngine
                .getInstance()
                .getContext());
    }

    /**
     * Calls flushEvents and registerNetworkCallback from a background thread. Each of them submits
     * its own task to a further new executor, so the two can complete in either order.
     */
    public final void runDeferredInit() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                flushEventsHelper(AttributionManager.this);
                registerNetworkListener(AttributionManager.this);
            }
        });
    }

    public static void flushEventsHelper(AttributionManager manager) {
        manager.flushEvents();
    }

    public static void registerNetworkListener(AttributionManager manager) {
        manager.registerNetworkCallback();
    }

    /**
     * Passes state 3 to EventDbManager.updateAllState on a separate thread; the caller does not
     * wait for it to finish.
     */
    public final void flushEvents() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                EventDbManager.getInstance().updateAllState(3);
            }
        });
    }

    /**
     * Registers a NetworkChangeListener for a default NetworkRequest on a background thread.
     * Nothing happens when the context or the ConnectivityManager is null.
     */
    public final void registerNetworkCallback() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Any exception is swallowed, such as the SecurityException the platform throws
                // when network-state permission is missing, so the listener is simply not
                // registered.
                try {
                    Context context = SolarEngine.getInstance().getContext();
                    if (ValueChecks.isNotNull(context)) {
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkRequest networkRequest = new NetworkRequest
                                .Builder()
                                .build();
                        NetworkChangeListener networkCallback =
                                new NetworkChangeListener();

                        if (ValueChecks.isNotNull(connectivityManager) &&
                                ValueChecks.isNotNull(networkRequest)) {
                            connectivityManager.registerNetworkCallback(networkRequest,
                                    networkCallback);
                        }
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Storage counts as available only when the se_track_event database is under 32 MiB
     * (33,554,432 bytes) and holds fewer than 10,000 events. Size is checked first, so the row
     * count is skipped once the size limit is reached. The result decides setSdkEnabled in
     * initDeviceState.
     */
    public final boolean isEventStorageAvailable() {
        long totalSizeBytes = EventDbManager.getInstance().getDatabaseSize("se_track_event");
        if (totalSizeBytes >= 32 * 1024 * 1024) {
            return false;
        }

        long eventCount = EventDbManager.getInstance().countEvents();
        return eventCount < 10000;
    }

    // Interval spans from a day before the start of the current hour to 25 hours after it.
    public final void saveFirstDayInterval(long millis) {
        try {
            long currentTime = millis;
            long oneHour = 3600 * 1000L;

            // Example: millis = 5,400,000 floors to 3,600,000, which gives start −82,800,000 and
            // end 93,600,000. Both values go to the in-memory user info and to preferences, and
            // restoreFirstDayInterval reads them back on later launches.
            long startInterval = currentTime - currentTime % oneHour - 24 * 3600 * 1000L;
            long endInterval = currentTime - currentTime % oneHour + (24 * 3600 * 1000L) + oneHour;

            SolarEngine.getInstance().getUserInfo().setStartTime(startInterval);
            SolarEngine.getInstance().getUserInfo().setEndTime(endInterval);

            SolarPreferences.putLong("first_day_start_time_interval", startInterval);
            SolarPreferences.putLong("first_day_end_time_interval", endInterval);
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
    }

    @SuppressLint({"SimpleDateFormat"})
    public final void checkFirstDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        boolean isFirstDay = SolarPreferences.getBooleanOrDefault("is_frist_day", true);
        String firstDayStartTime = SolarPreferences.getCachedString("frist_day_start_time", "");

        if (isFirstDay && ValueChecks.isEmpty(firstDayStartTime)) {
            SolarPreferences.putBoolean("is_frist_day", true);
            long currentTimeMillis = System.currentTimeMillis();
            saveFirstDayInterval(currentTimeMillis);
            String formattedDate = formatter.format(new Date(currentTimeMillis));
            SolarPreferences.putString("frist_day_start_time", formattedDate);
            SolarPreferences.putString("current_date", formattedDate);
            SolarPreferences.putInt("log_count", 1);
            String uuid = UUID.randomUUID().toString();
            SolarEngine.getInstance().getSessionData().setDistinctId(uuid);
            SolarPreferences.putString("UUID", uuid);
            TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, "", null, null, null);
            Tracker.getInstance().track(trackEvent);
        }

        // This uses the date read before the first block ran, so it is skipped on the same call
        // that recorded the first day. On a later call on a different date it clears the flag, and
        // nothing in this method sets it back.
        if (isFirstDay && ValueChecks.isNotEmpty(firstDayStartTime)) {
            String cachedFirstDay = SolarPreferences.getCachedString("frist_day_start_time", "");
            String today = formatter.format(new Date(System.currentTimeMillis()));
            if (!today.equals(cachedFirstDay)) {
                SolarPreferences.putBoolean("is_frist_day", false);
            }
        }
    }

    /**
     * Identity, session, storage and first-day state are set up before checkFirstDay and
     * reportAppStart track any events. The background work (deferred flush and listener, heartbeat
     * timer, attribution fetch) is started last.
     */
    public void initDataCollation() {
        SettingCache.init();
        reportDeviceInfo();
        checkSessionTimeout();
        InstallReferrerHelper.fetchInstallReferrerIfAllowed(SolarEngine.getInstance().getContext());
        AdIdManager.fetchAdId(SolarEngine.getInstance().getContext());
        restoreDistinctId();
        initDeviceState();
        resumePendingTask();

        checkFirstDay();
        reportAppStart();
        scheduleInstallCheck();
        runDeferredInit();
        startHeartbeat();
        fetchAttribution();
    }

    /**
     * The device report runs on its own thread; initDataCollation continues without waiting for
     * it.
     */
    public final void reportDeviceInfo() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                new DeviceInfoReporter().report();
            }
        });
    }

    /**
     * With no stored distinct_id, DeviceInfo.initDistinctId is called. Otherwise the stored id and
     * its type (−1 when unset) are saved back through DeviceInfo, and the callback, if present,
     * receives 0. The callback is not invoked on the empty-id branch.
     */
    public final void restoreDistinctId() {
        SessionStore errorCallback = SolarEngine.getInstance().getErrorCallback();
        String distinctId = SolarPreferences.getString("distinct_id");
        int distinctIdType = SolarPreferences.getInt("distinct_id_type", -1);
        if (ValueChecks.isEmpty(distinctId)) {
            DeviceInfo.initDistinctId();
        } else {
            DeviceInfo.saveDistinctId(distinctId, distinctIdType);
            if (ValueChecks.isNotNull(errorCallback)) {
                errorCallback.onResult(0);
            }
        }
    }

    /**
     * clearPreferences runs before the storage check. The SDK is enabled only when
     * isEventStorageAvailable returns true, and after that the first-day interval is loaded.
     */
    public final void initDeviceState() {
        clearPreferences();
        boolean storageAvailable = isEventStorageAvailable();
        SolarEngine.getInstance().setSdkEnabled(storageAvailable);
        restoreFirstDayInterval();
    }

    /**
     * If no interval was ever saved, both bounds read as 0 and the user info receives start 0 and
     * end 0.
     */
    public final void restoreFirstDayInterval() {
        long startTime = SolarPreferences.getLongOrDefault("first_day_start_time_interval", 0L);
        long endTime = SolarPreferences.getLongOrDefault("first_day_end_time_interval", 0L);
        SolarEngine.getInstance().getUserInfo().setStartTime(startTime);
        SolarEngine.getInstance().getUserInfo().setEndTime(endTime);
    }

    /**
     * Remote config is initialized only when the tracker exists and checkReady returns true;
     * otherwise this does nothing.
     */
    public final void resumePendingTask() {
        RemoteConfigInitializer configInitializer = SolarEngine.getInstance().getLifecycleTracker();
        if (ValueChecks.isNotNull(configInitializer) && configInitializer.checkReady()) {
            configInitializer.initRemoteConfig();
        }
    }

    /**
     * The start event and pauseSession both depend on tracking being enabled, but
     * recordSessionStart runs in every case.
     */
    public final void reportAppStart() {
        boolean trackingEnabled = SolarEngine.getInstance().isTrackingEnabled();
        if (trackingEnabled) {
            TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null, null);
            Tracker.getInstance().track(trackEvent);
            Tracker.getInstance().pauseSession();
        }

        SolarEngine.getInstance().getActivityCallbacks().recordSessionStart();
    }

    /**
     * Acts only while install_send is false or absent.
     */
    public final void scheduleInstallCheck() {
        boolean installSent = SolarPreferences.getBooleanOrDefault("install_send", false);
        if (!installSent) {
            Timer timer = new Timer();

            DelayedInitTask task = new DelayedInitTask(timer);
        }
    }

    public final void startHeartbeat() {
        Timer timer = new Timer();

        PeriodicTask task = new PeriodicTask(timer);
        SolarEngine.getInstance().setPeriodicTask(task);
        SolarEngine.getInstance().setTimer(timer);
    }

    @SuppressLint({"SimpleDateFormat"})
    public int updateLogCount(TrackEventType eventType) {
        if (eventType == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE ||
                eventType == TrackEventType.TRACK_EVENT_TYPE_USER_SET) {
            return 0;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String today = formatter.format(new Date(System.currentTimeMillis()));
        String cachedDate = SolarPreferences.getCachedString("current_date", "");
        int logCount = 1;
        int savedLogCount = SolarPreferences.getInt("log_count", 1);

        if (ValueChecks.isNotEmpty(cachedDate) && !today.equals(cachedDate)) {
            synchronized (this) {
                SolarPreferences.putString("current_date", today);
                SolarPreferences.putInt("log_count", 2);
            }
        } else {
            if (ValueChecks.isNotEmpty(cachedDate) && today.equals(cachedDate)) {
                synchronized (this) {
                    SolarPreferences.putInt("log_count", savedLogCount + 1);
                }
            }
            logCount = savedLogCount;
        }

        SolarEngine.getInstance().setEventCount(logCount + 1);
        return logCount;
    }

    /**
     * Fails with error 1004 once attribution has been pending longer than the allowed days, which
     * is maxEventCount when positive and 15 otherwise. Fifteen days is 1,296,000,000 ms. A
     * first_request_attr_time of 0 never expires, and an expired window with no listener still
     * falls through to a new request.
     */
    public void getAttribution2() {
        ResultCallback callback = SolarEngine.getInstance().getGlobalConfig().getListener();
        long firstAttrTime = SolarPreferences.getLongOrDefault("first_request_attr_time", 0L);
        long currentTime = System.currentTimeMillis();
        int maxEventCount = SolarEngine.getInstance().getSessionConfig().maxEventCount;
        long timeLimit = 15L;
        if (maxEventCount > 0) {
            timeLimit = maxEventCount;
        }

        boolean expired = firstAttrTime > 0L && (currentTime - firstAttrTime) > timeLimit * 24 * 60 * 60 * 1000;
        if (expired && ValueChecks.isNotNull(callback)) {
            EventReporter.recordEventSafely(
                    20009,
                    "get attribution failed,errorCode:1004",
                    null,
                    "SolarEngineSDK.DataCollationManager",
                    "checkAndGetAttribution()",
                    0
            );
            callback.onError(1004);
            return;
        }

        // The request runs on a Timer thread 2000 ms after this task schedules it. Only errors
        // raised while scheduling are caught here; they are reported with code 20005 and logged.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            AttributionService service = new AttributionService();
                            service.requestAttribution();
                        }
                    };
                    timer.schedule(task, 2000);
                } catch (Exception e) {
                    EventReporter.recordEventSafely(
                            20005,
                            e.toString(),
                            null,
                            "SolarEngineSDK.DataCollationManager",
                            "getAttribution()",
                            0
                    );
                    SolarEngine.getInstance().getNetworkClient().logException(e);
                }
            }
        });
    }

    /**
     * A cached attribution string is parsed and passed straight to the listener's onSuccess, and a
     * malformed cache is only logged. With no cache and install not yet sent, the task waits 3 s,
     * then requests attribution only if no install event is in the database and the flag is still
     * false. An interrupted wait skips the request, and when install was already sent the request
     * is made at once.
     */
    public final void fetchAttribution() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String cachedAttr = SolarPreferences.getCachedString("attribution_cache", "");
                if (ValueChecks.isNotEmpty(cachedAttr)) {
                    ResultCallback callback = SolarEngine.getInstance()
                            .getGlobalConfig().getListener();
                    try {
                        JSONObject attrJson = new JSONObject(cachedAttr);
                        callback.onSuccess(attrJson);
                    } catch (JSONException exception) {
                        SolarEngine.getInstance().getNetworkClient().logException(exception);
                    }
                } else {
                    boolean installSent = SolarPreferences.getBooleanOrDefault("install_send", false);
                    if (!installSent) {
                        try {
                            Thread.sleep(3000L);

                            boolean hasInstallEvent = EventDbManager.getInstance().hasAppInstallEvent();
                            boolean installSentFlag = SolarPreferences.getBooleanOrDefault("install_send", false);
                            if (!hasInstallEvent && !installSentFlag) {
                                getAttribution2();
                            }
                        } catch (InterruptedException e) {
                            SolarEngine.getInstance().getNetworkClient().logException(e);
                        }
                    } else {
                        getAttribution2();
                    }
                }
            }
        });
    }
}
