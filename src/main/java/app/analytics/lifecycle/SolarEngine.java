/*
 * Process-wide singleton holding the SDK's shared state: the context, options, device and session
 * models, reporter, timer and event dispatch thread. init checks the context, the persisted
 * is_pre_init flag and the advertiser id, reporting codes 103, 101 or 102 through the listener on
 * failure. It then builds the shared objects, registers activity lifecycle callbacks, opens the
 * event database and starts data collation on a background executor. Other classes reach this
 * state through getInstance and the getters, several of which create default objects lazily while
 * a field is still null.
 */
package app.analytics.lifecycle;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.core.config.JsonConfig;
import sdk.core.config.ParamMap;
import app.crash.CrashHandler;
import track.event.db.EventDbManager;
import app.log.AndroidLogger;
import app.log.Logger;
import solar.tracker.model.EventDetails;
import solar.tracker.model.IdentityInfo;
import solar.tracker.model.SdkConfig;
import solar.tracker.model.SessionTimes;
import remote.config.bridge.RemoteConfigInitializer;
import sdk.report.Reporter2;
import app.tracking.core.util.UrlProvider;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.DeviceInfo;
import app.view.reflect.SolarPreferences;

/**
 * SolarEngine 类是数据上报的核心管理类
 * 存储相关的事件以及数据，提供给全局使用
 * 单例模式
 */
public final class SolarEngine {


    public static SolarEngine getInstance() {
        return Holder.getInstance();
    }

    /**
     * Exposed through isTrackingEnabled; separate from Tracker's trackingEnabled flag, which init
     * sets.
     */
    public boolean sdkEnabled = true;
    // 是否是Debug模式
    public boolean debugMode = false;

    public SolarPreferences preferenceStore;   // sdk存储数据

    public JsAppInterface eventState;
    public EventDispatcher trackThread;

    public UrlProvider initOptions;
    public ClientOptions options;

    public RemoteConfigInitializer lifecycleTracker;
    public Context appContext;                           // 上下文引用

    public IdentityInfo deviceInfo;
    public SessionTimes userInfo;

    public String cacheDir;               // sdk本地cache路径

    public SdkConfig sessionConfig;

    public JsonConfig reportSender;
    public Reporter2 reporter;
    /**
     * Written by setInitialized and read by isPreInitDone; init itself never changes it.
     */
    public boolean reportEnabled = false;
    /**
     * Volatile so a replacement written by init is visible to other threads; the lazy creation in
     * getSessionData is still unsynchronized.
     */
    public volatile EventDetails sessionData;
    public String advertiserId;
    public SessionStore errorCallback;

    public ActivityLifecycleTracker activityCallbacks;

    public String appId;

    public ConfigHolder configStub;
    /**
     * Despite the name, init stores the duration of init here in milliseconds, not a start time.
     */
    public long sessionStartTime;               // 记录init耗时
    public PeriodicTask periodicTask;
    public Logger networkClient;           // 日志
    public Timer timer;
    public int eventCount;
    public SolarEngine() {
    }

    /**
     * 持有类，用于单例持有对象
     */
    public static final class Holder {
        /**
         * Holds the application context assigned by init, hence the static-field-leak suppression.
         */
        @SuppressLint("StaticFieldLeak")
        public static final SolarEngine INSTANCE = new SolarEngine();

        public static SolarEngine getInstance() {
            return INSTANCE;
        }

    }

    public ConfigHolder getConfigStub() {
        return configStub;
    }

    public RemoteConfigInitializer getLifecycleTracker() {
        return lifecycleTracker;
    }

    public void setEventCount(int count) {
        this.eventCount = count;
    }

    public JsonConfig getReportSender() {
        return reportSender;
    }

    public Reporter2 getReporter() {
        return reporter;
    }

    public void setSessionStartTime(long time) {
        this.sessionStartTime = time;
    }

    public void setPeriodicTask(PeriodicTask PeriodicTask) {
        this.periodicTask = PeriodicTask;
    }

    public void setSdkEnabled(boolean enabled) {
        this.sdkEnabled = enabled;
    }

    public boolean isTrackingEnabled() {
        return sdkEnabled;
    }

    public SdkConfig getSessionConfig() {
        // Lazy creation without locking: two threads calling this first at the same moment could
        // each build an SdkConfig.
        if(ValueChecks.isNull(sessionConfig)) {
            sessionConfig = new SdkConfig();
        }
        return sessionConfig;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public SessionTimes getUserInfo() {
        if (ValueChecks.isNull(userInfo)) {
            userInfo = new SessionTimes();
        }
        return userInfo;
    }

    public Timer getTimer() {
        return timer;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }
    public void setInitialized(boolean initialized) {
        this.reportEnabled = initialized;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }
    public Logger getNetworkClient() {
        if(ValueChecks.isNull(networkClient)) {
            // Uses debugMode as it is at first call; init later replaces this logger with one
            // built from the configured debug flag.
            networkClient = new AndroidLogger(debugMode);
        }
        return networkClient;
    }
    public int getEventCount() {
        return eventCount;
    }

    /**
     * 设置错误通知
     */
    public final void notifyCallbackError(SessionStore callback, int errorCode) {
        if(ValueChecks.isNotNull(callback)) {
            callback.onResult(errorCode);
        }
    }
    public boolean isDebugMode() {
        return debugMode;
    }
    public Context getContext() {
        return appContext;
    }

    public void init(Context context, String advertiserId, String appId, ClientOptions urlProvider,
                     SessionStore listener) {
        // Read first so the duration recorded at the end spans the whole initialization.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        String email = "please preInit first !";
        String tag = "SolarEngineSDK.Global";
        if (ValueChecks.isNotNull(listener)) {
            // Stored before validation, so getErrorCallback returns this listener even when init
            // then fails.
            this.errorCallback = listener;
        }
        if (ValueChecks.isNull(context)) {
            Log.e(tag, "context can not be null");
            Tracker.getInstance().trackingEnabled = false;
            notifyCallbackError(listener, 103);
            return;
        }
        if (ValueChecks.isNull(preferenceStore)) {
            // The preference store is obtained before the static is_pre_init lookup below reads
            // from it.
            preferenceStore = SolarPreferences.getInstance(context);
        }
        // The flag must be persisted as true beforehand; if it is missing or false, init stops
        // with code 101.
        if (!SolarPreferences
                .getBooleanOrDefault("is_pre_init", false)) {
            Log.e(tag, email);
            Tracker.getInstance().trackingEnabled = false;
            notifyCallbackError(listener, 101);
            return;
        }
        if (ValueChecks.isEmpty(advertiserId)) {
            Log.e(tag, "advertiserID appID userId or token can not be empty");
            Tracker.getInstance().trackingEnabled = false;
            notifyCallbackError(listener, 102);
            return;
        }
        this.advertiserId = advertiserId;
        this.options = urlProvider;
        debugMode = urlProvider.isDebugMode();
        // Runs only after all three checks pass, so a failed init leaves the options untouched.
        urlProvider.prepare();
        this.appContext = context;
        this.appId = DeviceInfo.getAppId();
        this.lifecycleTracker = new RemoteConfigInitializer();
        // Replaces the raw context stored a few lines above; an Application is kept as is, and any
        // other context is reduced to its application context.
        if (context instanceof Application) {
            this.appContext = context;
        } else {
            this.appContext = context.getApplicationContext();
        }

        File filesDir = context.getFilesDir();
        // cacheDir is set only when the files directory exists; otherwise it keeps its previous
        // value, null on a first init.
        if (ValueChecks.isNotNull(filesDir) && filesDir.exists()) {
            this.cacheDir = context.getFilesDir().getAbsolutePath()
                    + "/solar_engine_cache";
        }
        CrashHandler.getInstance();
        // Replaces any logger created lazily before debugMode was read from the options.
        networkClient = new AndroidLogger(debugMode);
        new ParamMap(this.options.getExtras());
        this.initOptions = new UrlProvider();
        // Must come before the EventDispatcher below, whose handler reads getReporter() while it
        // is being constructed.
        this.reporter = urlProvider.getReporterType();

        // Session data is always renewed on init, while the device, user, JS interface and config
        // objects are kept when they already exist.
        this.sessionData = new EventDetails();
        if (ValueChecks.isNull(this.deviceInfo)) {
            this.deviceInfo = new IdentityInfo();
        }
        if (ValueChecks.isNull(userInfo)) {
            userInfo = new SessionTimes();
        }
        if (ValueChecks.isNull(eventState)) {
            eventState = new JsAppInterface();
        }

        if(ValueChecks.isNull(sessionConfig)) {
            sessionConfig = new SdkConfig();
        }

        this.trackThread = new EventDispatcher();
        new WeakReference<>(context);

        // Set only after the shared objects and dispatch thread exist; every early return above
        // sets it to false instead.
        Tracker.getInstance().trackingEnabled = true;

        // 注册Activity的回调
        Application application = (Application) context.getApplicationContext();
        if (ValueChecks.isNotNull(application)) {
            activityCallbacks = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        }
        EventDbManager.getInstance().init(context);
        // 记录初始化耗时
        long endTime = SystemClock.elapsedRealtime();
        // Example: 120 ms elapsed-realtime at entry and 165 ms here store 45 as the init duration.
        setSessionStartTime(endTime - elapsedRealtime);

        // Data collation runs on its own single thread, so init returns without waiting for it.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.submit(new Runnable() {
            @Override
            public void run() {
                AttributionManager.getInstance().initDataCollation();
            }
        });
        Log.e(tag, "solar engine SDK init success!");
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isPreInitDone() {
        return reportEnabled;
    }

    /**
     * Returns the options passed to init, or null before a successful init; both timer tasks read
     * isReportDisabled from it.
     */
    public ClientOptions getGlobalConfig() {
        return options;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public PeriodicTask getPeriodicState() {
        return periodicTask;
    }

    public IdentityInfo getDeviceInfo() {
        if (ValueChecks.isNull(deviceInfo)) {
            deviceInfo = new IdentityInfo();
        }
        return deviceInfo;
    }

    public ActivityLifecycleTracker getActivityCallbacks() {
        // When no callbacks were registered, returns a new tracker that is not registered with the
        // Application.
        return ValueChecks.isNotNull(activityCallbacks) ? activityCallbacks : new ActivityLifecycleTracker();
    }

    public SessionStore getErrorCallback() {
        return errorCallback;
    }

    public UrlProvider getInitOptions() {
        return initOptions;
    }

    public EventDispatcher getTrackThread() {
        return trackThread;
    }

    public EventDetails getSessionData() {
        if (ValueChecks.isNull(sessionData)) {
            sessionData = new EventDetails();
        }
        return sessionData;
    }

    public JsAppInterface getEventState() {
        return eventState;
    }
}
