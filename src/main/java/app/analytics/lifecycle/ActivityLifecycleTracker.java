/*
 * Records app and activity lifecycle callbacks to time sessions, emit start, quit and page-view
 * events, and detect when the app has fully left the foreground. Started activities are tracked by
 * hash code; when the last one stops (not for a configuration change), an AppEndTimer waits about
 * 30 seconds, then tracks a quit event timed by sessionCount and ends the session. A resume
 * cancels that timer and, after a long enough pause, tracks an app start and posts a session
 * check. Check, save and report messages run in order on one background HandlerThread: an expired
 * check posts a save, and a successful save starts a report loop that re-posts itself each second
 * to raise sessionCount until endSession removes it.
 */
package app.analytics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import solar.tracker.model.SdkConfig;
import app.track.event.FilteredTracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.hook.view.AnalyticsManager;
import app.hook.view.PageInfoProvider;
import app.hook.view.ReferrerTracker;
import app.hook.view.TrackPage;
import app.hook.view.listener.ViewUtils;
import app.tracking.core.util.SessionUtils;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.DeviceInfo;
import app.view.reflect.SolarPreferences;
import app.view.reflect.SdkUtil;
import app.view.reflect.SessionReporter;

import org.json.JSONException;
import org.json.JSONObject;

/** Tracks application and activity lifecycle events, manages session timing. */
public final class ActivityLifecycleTracker
    implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts elapsed session seconds: the report loop adds one per second, and recordSessionStart
     * seeds it. It is reset to 0 when the session ends.
     */
    public int sessionCount = 0;
    public PageViewTracker pageViewTracker;
    public AppEndTimer appEndTimer;
    /**
     * Starts at -1, is set on each pause, and is set back to 0 by AppEndTimer after a quit, so the
     * next resume counts as a fresh start.
     */
    public long lastPausedTime = -1;

    private static final long HALF_MINUTE_MS = 30000L;

    public Handler messageHandler;
    private static final int MSG_CHECK_SESSION = 1001;
    private static final int MSG_SAVE_SESSION = 1002;
    private static final int MSG_REPORT_SESSION = 1003;

    private static final String PREF_APP_END_DATA = "se_appEnd_data";
    private static final String PREF_EXIT_APP_TIME = "exit_app_time";
    private static final String PREF_HANDLER_NAME = "SE_APPEND_DATA_THREAD ";
    private static final String PROP_PAGE_TITLE = "_page_title";
    private static final String PROP_PAGE_NAME = "_page_name";
    private static final String PROP_REFERRER_TITLE = "_referrer_title";
    private static final String PROP_REFERRER_NAME = "_referrer_name";

    public TrackEvent endSessionData;
    public boolean reportEnabled = true;
    public boolean firstDayFlag = true;

    /**
     * Holds the hash codes of started activities; an empty set on stop means no activity of the
     * app is left in the foreground.
     */
    public final Set<Integer> activeActivityIds = new HashSet<>();

    /**
     * Passed to each AppEndTimer, which reads the tracker from it once when it is created.
     */
    public WeakReference<ActivityLifecycleTracker> selfRef =
        new WeakReference<>(this);

    public ActivityLifecycleTracker() {
        initHandler();
    }

    public void sendDelayedMessage(int what, long delay) {
        // Does nothing when initHandler failed and left messageHandler null.
        if (ValueChecks.isNull(messageHandler)) return;
        Message msg = messageHandler.obtainMessage();
        msg.what = what;
        // A delay of zero or less posts the message straight to the queue.
        if (delay > 0) {
            messageHandler.sendMessageDelayed(msg, delay);
        } else {
            messageHandler.sendMessage(msg);
        }
    }

    public void endSession() {
        if (ValueChecks.isNotNull(messageHandler)) {
            // Resets the counter and removes pending report messages, which stops the one-second
            // loop, then drops the persisted quit data so checkSessionExpired cannot report it
            // again.
            sessionCount = 0;
            messageHandler.removeMessages(MSG_REPORT_SESSION);
            SolarPreferences.getInstance().remove(PREF_APP_END_DATA);
        }
    }

    /** Initializes the background message handler. */
    public void initHandler() {
        // Every message type is handled on this single looper thread, so session checks, saves and
        // report ticks run one at a time in the order they were posted.
        try {
            HandlerThread thread =
                new HandlerThread(PREF_HANDLER_NAME);
            thread.start();
            messageHandler =
                new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_CHECK_SESSION:
                                checkSessionExpired();
                                break;
                            case MSG_SAVE_SESSION:
                                saveEndSessionData();
                                break;
                            case MSG_REPORT_SESSION:
                                reportSessionProgress();
                                break;
                            default:
                                break;
                        }
                    }
                };
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().reportError(e);
        }
    }

    /** Checks if the session has expired based on heartbeat config. */
    public void checkSessionExpired() {
        try {
            SdkConfig sdkConfig =
                SolarEngine.getInstance().getSessionConfig();
            // Falls back to 30 seconds when no session config is available; otherwise, for
            // example, heartbeatSeconds 60 gives 60000 ms.
            long duration = HALF_MINUTE_MS;
            if (ValueChecks.isNotNull(sdkConfig)) {
                duration = sdkConfig.heartbeatSeconds * 1000L;
            }
            long now = SystemClock.elapsedRealtime();
            // Reads the time saved by onActivityStopped. If none was saved, it defaults to 0, so
            // any uptime longer than the timeout counts as expired.
            long lastExitTime =
                SolarPreferences.getInstance()
                    .getLongOrDefault(PREF_EXIT_APP_TIME, 0L);
            // Example: now 200000, last exit 120000, timeout 60000 gives a gap of 80000, which is
            // more than 60000, so the session is treated as expired.
            if (now - lastExitTime > duration) {
                String data =
                    SolarPreferences.getInstance()
                        .getString(PREF_APP_END_DATA, "");
                // Quit data left over from the previous session is handed to handleAppQuit before
                // a new quit event is prepared.
                if (ValueChecks.isNotEmpty(data)) {
                    SessionReporter.handleAppQuit(data);
                }
                sendDelayedMessage(MSG_SAVE_SESSION, 0L);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().reportError(e);
        }
    }

    /** Reports the current session progress. */
    public void reportSessionProgress() {
        // Runs once per second on the handler thread, so sessionCount tracks roughly the seconds
        // since the report loop began.
        sessionCount++;
        SessionReporter.decorateEvent(
            sessionCount, endSessionData, reportEnabled, firstDayFlag);
        // Re-posts itself every 1000 ms, and the loop runs until endSession removes
        // MSG_REPORT_SESSION.
        sendDelayedMessage(MSG_REPORT_SESSION, 1000);
    }

    /** Tracks a page view event for the activity. */
    public void trackPageView(Activity activity) {
        if (ValueChecks.isNull(activity)) return;
        // Every tracking switch must be on, and the activity must not be on the ignore list, or no
        // page view is recorded.
        if (!Tracker.getInstance().trackingEnabled) return;
        if (!AnalyticsManager.getInstance().isAutoTracking())
            return;
        if (!AnalyticsManager.getInstance().isEnabled()) return;
        if (AnalyticsManager.getInstance().isIgnoredActivity(activity))
            return;
        TrackPage trackPage =
            activity.getClass().getAnnotation(TrackPage.class);
        // Activities annotated with TrackPage are skipped here.
        if (!ValueChecks.isNull(trackPage)) {
            return;
        }
        JSONObject pageProperties = null;
        JSONObject eventProperties = null;
        try {
            pageProperties = new JSONObject();
            String activityLabel = SdkUtil.getActivityLabel(activity);
            if (!ValueChecks.isEmpty(activityLabel)) {
                pageProperties.put(PROP_PAGE_TITLE, activityLabel);
            }
            String className =
                activity.getClass().getCanonicalName();
            if (!ValueChecks.isEmpty(className)) {
                pageProperties.put(PROP_PAGE_NAME, className);
            }
            // The referrer title comes from the element id stored by the previous page view, and
            // it must be read before the next line overwrites it with this activity's label.
            String lastElementId =
                ReferrerTracker.getInstance().getElementId();
            if (ValueChecks.isNotEmpty(lastElementId)) {
                pageProperties.put(PROP_REFERRER_TITLE, lastElementId);
            }
            ReferrerTracker.getInstance().setElementId(activityLabel);
            // The referrer path works the same way: the stored path is read first, then replaced
            // with this page's element name.
            String refPath =
                ReferrerTracker.getInstance().getElementPath();
            if (ValueChecks.isNotEmpty(refPath)) {
                pageProperties.put(PROP_REFERRER_NAME, refPath);
            }
            String elementName = "";
            // Only activities implementing PageInfoProvider add an element name and extra event
            // properties; otherwise the stored path becomes an empty string.
            if (activity instanceof PageInfoProvider) {
                PageInfoProvider provider =
                    (PageInfoProvider) activity;
                elementName = provider.getElementName();
                eventProperties = provider.getProperties();
            }
            ReferrerTracker.getInstance().setElementPath(elementName);
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().reportError(e);
        }

        TrackEvent event = new TrackEvent(
            TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN,
            "", null, pageProperties, eventProperties);
        Tracker.getInstance().track(event);
    }

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(final Activity activity) {
        if (ValueChecks.isNull(activity)) return;
        // A return within the timer's window cancels the pending quit.
        if (ValueChecks.isNotNull(appEndTimer)) {
            appEndTimer.cancelTimer();
        }
        long restartDelay = SystemClock.elapsedRealtime() - lastPausedTime;
        // Because && binds tighter than ||, a start is tracked when lastPausedTime is 0, or when
        // the pause lasted at least 30000 ms and an end timer exists. Example: paused at 100000,
        // resumed at 140000 gives 40000, which qualifies if appEndTimer is set.
        if (lastPausedTime == 0
                || restartDelay >= HALF_MINUTE_MS
                    && ValueChecks.isNotNull(appEndTimer)) {
            trackAppStart();
            sendDelayedMessage(MSG_CHECK_SESSION, 0L);
        }
        if (ValueChecks.isNotNull(pageViewTracker)) {
            // Re-attaches the layout listener for the current page, since the root view may have
            // changed.
            pageViewTracker.attachLayoutListener();
        }
        // Each resume builds and tracks its page view on a new single-thread executor, keeping
        // that work off the main thread.
        Executors.newSingleThreadExecutor()
            .submit(
                new Runnable() {
                    public void run() {
                        trackPageView(activity);
                    }
                });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastPausedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The exit time is stored on every stop, even for a null activity; checkSessionExpired
        // later measures the gap from this time.
        SolarPreferences.getInstance()
            .putLong(PREF_EXIT_APP_TIME,
                SystemClock.elapsedRealtime());
        if (ValueChecks.isNull(activity)) return;
        // The listener is removed only when the current PageViewTracker belongs to the activity
        // being stopped.
        if (ValueChecks.isNotNull(pageViewTracker)
                && pageViewTracker.activity == activity
                && ValueChecks.isNotNull(pageViewTracker.rootView)) {
            pageViewTracker.rootView
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(pageViewTracker);
        }
        if (containsActivity(activity)) {
            unregisterActivity(activity);
            if (ValueChecks.isNotNull(activeActivityIds)
                    && activeActivityIds.size() <= 0) {
                // A stop caused by rotation or another configuration change does not start the
                // quit countdown.
                if (activity.isChangingConfigurations()) return;
                // A new timer is created for each countdown, because a java.util.Timer cannot be
                // scheduled again after it has been cancelled.
                appEndTimer = new AppEndTimer(selfRef);
                appEndTimer.startTimer();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPostStarted(Activity activity) {
        Application.ActivityLifecycleCallbacks.super
            .onActivityPostStarted(activity);
    }

    /** Tracks the application start event. */
    public void trackAppStart() {
        // Each app start sets a newly generated UUID as the app id before tracking the start
        // event.
        String uuid = DeviceInfo.generateUuid();
        SolarEngine.getInstance().setAppId(uuid);
        Tracker.getInstance().track(new TrackEvent(
            TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START,
            "", null, null, null));
        Tracker.getInstance().pauseSession();
    }

    /** Records the start of a new session. */
    public void recordSessionStart() {
        // Example: an event duration of 4500 ms seeds sessionCount with 4, since integer division
        // drops the remainder.
        sessionCount =
            SessionUtils.getEventDuration() / 1000;
        sendDelayedMessage(MSG_CHECK_SESSION, 0L);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (ValueChecks.isNull(activity)) return;
        // The activity is registered before the TrackPage check, so annotated activities still
        // count as active.
        registerActivity(activity);
        if (AnalyticsManager.getInstance()
                .isAutoTracking()
            && AnalyticsManager.getInstance().isClickTracking()) {
            if (!ValueChecks.isNull(
                    activity.getClass().getAnnotation(TrackPage.class))) {
                return;
            }
            pageViewTracker =
                new PageViewTracker(new WeakReference<>(activity));
        }
    }

    /** Registers an activity as active. */
    public void registerActivity(Activity activity) {
        // Because entries are keyed by hashCode, starting an activity that is already registered
        // adds nothing.
        if (!containsActivity(activity)
            && ValueChecks.isNotNull(activeActivityIds)) {
            activeActivityIds.add(activity.hashCode());
        }
    }

    /** Checks if the activity is registered as active. */
    public boolean containsActivity(Activity activity) {
        if (ValueChecks.isNotNull(activeActivityIds)
                && ValueChecks.isNotNull(activity)) {
            return activeActivityIds.contains(activity.hashCode());
        }
        return false;
    }

    /** Unregisters an activity from the active set. */
    public void unregisterActivity(Activity activity) {
        if (ValueChecks.isNotNull(activeActivityIds)) {
            activeActivityIds.remove(activity.hashCode());
        }
    }

    /** Saves the end session data for later reporting. */
    public void saveEndSessionData() {
        // Both flags are read before the quit event is built and are kept in fields, so the report
        // loop can pass them to decorateEvent on each tick.
        reportEnabled =
            SolarPreferences.getBooleanOrDefault(
                TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getKey(),
                true);
        firstDayFlag =
            SolarPreferences.getBooleanOrDefault("is_frist_day", true);
        TrackEvent event = new TrackEvent(
            TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null,
            null, null, true);
        FilteredTracker filteredTracker =
            new FilteredTracker(
                event.getTrackEventType().getName(), true);
        endSessionData = filteredTracker.handle(event);
        // The event is persisted and the report loop started only when the filtered result is
        // non-null and serializes to a non-empty string.
        if (ValueChecks.isNotNull(endSessionData)
                && ValueChecks.isNotEmpty(
                       endSessionData.toString())) {
            SolarPreferences.getInstance()
                .putString(
                    PREF_APP_END_DATA, endSessionData.toString());
            sendDelayedMessage(MSG_REPORT_SESSION, 0L);
        }
    }

    /** Timer used to detect when the app has fully closed. */
    public static class AppEndTimer {
        public final Timer timer;
        public ActivityLifecycleTracker tracker;
        /**
         * The task runs immediately and then every second. It counts 30 down to 0 over 30 runs, so
         * the quit logic runs on the 31st run, about 30 seconds after the stop.
         */
        public int remainingSeconds = 30;

        /** Creates a new AppEndTimer with a weak reference to the tracker. */
        public AppEndTimer(WeakReference<ActivityLifecycleTracker> reference) {
            timer = new Timer();
            if (ValueChecks.isNotNull(reference)) {
                try {
                    tracker = reference.get();
                } catch (Exception ignored) {
                }
            }
        }

        /** Starts the countdown timer, ticking once per second. */
        public void startTimer() {
            if (ValueChecks.isNull(timer)) return;
            timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (remainingSeconds > 0) {
                            remainingSeconds--;
                        } else {
                            // With no counted session seconds, the task returns without tracking
                            // and keeps running each second.
                            if (tracker.sessionCount <= 0) return;
                            TrackEvent event = new TrackEvent(
                                TrackEventType
                                    .TRACK_EVENT_TYPE_APPLICATION_QUIT,
                                "", null, null, null);
                            if (ValueChecks.isNotNull(tracker)) {
                                // The quit duration is the session seconds converted to
                                // milliseconds; for example, 45 seconds gives 45000.
                                event.setDuration(
                                    tracker.sessionCount * 1000L);
                                tracker.lastPausedTime = 0;
                                tracker.endSession();
                            }
                            Tracker.getInstance().track(event);
                            // Cancelling after the quit is tracked ensures the quit fires only
                            // once per countdown.
                            timer.cancel();
                        }
                    }
                },
                0, 1000);
        }

        /** Cancels the running timer. */
        public void cancelTimer() {
            if (ValueChecks.isNotNull(timer)) timer.cancel();
        }
    }

    /** Hooks the activity's view tree whenever its layout changes. */
    public static class PageViewTracker
        implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The activity is read from the weak reference once, at construction, and kept in this
         * field along with its root view.
         */
        public Activity activity;
        public final WeakReference<Activity> activityRef;
        public ViewGroup rootView;

        /** Creates a tracker for the given activity. */
        public PageViewTracker(WeakReference<Activity> reference) {
            this.activityRef = reference;
            if (ValueChecks.isNotNull(reference)) {
                try {
                    activity = reference.get();
                } catch (Exception ignored) {
                }
            }
            if (ValueChecks.isNotNull(activity)) {
                rootView =
                    ViewUtils.getRootView(activity, true);
            }
        }

        /** Attaches the global layout listener to the root view. */
        public void attachLayoutListener() {
            if (ValueChecks.isNotNull(activity)) {
                rootView =
                    ViewUtils.getRootView(activity, true);
            }
            if (ValueChecks.isNotNull(rootView)) {
                // Removing the listener before adding it keeps repeated resumes from registering
                // this listener twice.
                rootView
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
                rootView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            // Each layout pass re-hooks the whole view tree, so views added after the first layout
            // are covered as well.
            if (ValueChecks.isNotNull(rootView)
                    && ValueChecks.isNotNull(activity)) {
                ViewUtils.hookViewTree(activity, rootView);
            }
        }
    }
}
