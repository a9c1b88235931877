/*
 * Public tracking facade over the SolarEngine singleton. The typed track methods wrap their input
 * into a TrackEvent and pass it to track, which checks the tracking flag and hands the event to
 * the engine's track thread. All synchronized methods share the Tracker instance as their lock,
 * and the typed methods call track re-entrantly under it. initialize forwards to SolarEngine.init
 * only once, and the getters return null while tracking is disabled.
 */
package app.analytics.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import solar.tracker.model.EventRecord;
import solar.tracker.model.KeyValueEvent;
import solar.tracker.model.PropertyEvent;
import app.analytics.tracking.core.network.report.EventReporter;
import app.tracking.core.util.SdkChecks;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.AdInfo;
import app.view.reflect.InstallUtils;
import app.view.reflect.SdkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {
    /**
     * Set by the first initialize call and never cleared in this class, so every later call only
     * logs an error.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Volatile so that methods reading it outside the lock see the latest write. The getters copy
     * it once, so the check and the returned result use the same reading.
     */
    public volatile boolean trackingEnabled = false;

    private Tracker() {}

    public static final class TrackerHolder {
        public static final Tracker INSTANCE = new Tracker();

        public static Tracker getInstance() {
            return INSTANCE;
        }
    }

    public static Tracker getInstance() {
        return TrackerHolder.getInstance();
    }

    @SuppressLint({"LongLogTag"})
    synchronized public void initialize(Context context, String serverUrl, ClientOptions clientOptions, SessionStore errorCallback) {
        // Only the first caller to flip the flag reaches SolarEngine.init. A null ClientOptions is
        // replaced by a default-built one, and null is passed as init's third argument.
        if (initialized.compareAndSet(false, true)) {
            SolarEngine solarEngine = SolarEngine.getInstance();
            ClientOptions clientOptions1 = !ValueChecks.isNull(clientOptions) ? clientOptions : new ClientOptions.Builder().build();
            solarEngine.init(context, serverUrl, null, clientOptions1, errorCallback);
        } else {
            Log.e("SolarEngineSDK.SolarEngine", "Please do not call init repeatedly");
        }
    }

    synchronized public void preInit(Context context, String appKey) {
        PreInitManager preInitManager = new PreInitManager(context, appKey);
        preInitManager.runPreInit();
    }

    synchronized public void track(TrackEvent trackEvent) {
        if (SdkChecks.checkEnabled(trackingEnabled)) {
            // A null event skips only this _appImp check and is still dispatched when tracking is
            // enabled. Events whose type value is _appImp also go to SdkUtil.sendAppImpCreate
            // before dispatch.
            if (ValueChecks.isNotNull(trackEvent) && trackEvent.getTrackEventType().getValue().equals("_appImp")) {
                SdkUtil.sendAppImpCreate(trackEvent);
            }
            SolarEngine.getInstance().getTrackThread().dispatch(trackEvent);
        }
    }

    synchronized public void trackCustomEvent(PropertyEvent propertyEvent) {
        // Invalid input is dropped without any error here. A valid event keeps its name,
        // properties and JSON, and the third TrackEvent argument is null.
        if (SdkChecks.isValid(propertyEvent)) {
            TrackEvent trackEvent = new TrackEvent(
                    TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT,
                    propertyEvent.getEventName(),
                    null,
                    propertyEvent.getProperties(),
                    propertyEvent.getJson()
            );
            track(trackEvent);
        }
    }

    synchronized public void trackRegister(KeyValueEvent keyValueEvent) {
        // Name and value are packed into one property object by ValueChecks.buildRegisterEvent,
        // and the TrackEvent name stays empty.
        if (SdkChecks.isValid(keyValueEvent)) {
            TrackEvent trackEvent = new TrackEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER,
                    "",
                    null,
                    ValueChecks.buildRegisterEvent(keyValueEvent.getName(), keyValueEvent.getValue()),
                    keyValueEvent.getJson()
            );
            track(trackEvent);
        }
    }

    synchronized public void trackLogin(KeyValueEvent keyValueEvent) {
        if (SdkChecks.isValid(keyValueEvent)) {
            // Like register: an empty name, the login type and status as the property object.
            JSONObject properties = new JSONObject();
            try {
                properties.put("_login_type", keyValueEvent.getName());
                properties.put("_status", keyValueEvent.getValue());
            } catch (JSONException e) {
                // The exception is logged and the event is still tracked with whatever properties
                // were put before the failure.
                SolarEngine.getInstance().getNetworkClient().logException(e);
            }
            TrackEvent trackEvent = new TrackEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN,
                    "",
                    null,
                    properties,
                    keyValueEvent.getJson()
            );
            track(trackEvent);
        }
    }

    synchronized public void trackPurchase(EventRecord eventRecord) {
        // All payment fields are packed into one property object by ValueChecks.buildPaymentEvent,
        // and the TrackEvent name stays empty.
        if (SdkChecks.isValid(eventRecord)) {
            TrackEvent trackEvent = new TrackEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE,
                    "",
                    null,
                    ValueChecks.buildPaymentEvent(
                            eventRecord.getEventName(),
                            eventRecord.getAmount(),
                            eventRecord.getCurrency(),
                            eventRecord.getEventId(),
                            eventRecord.getCategory(),
                            eventRecord.getTimestamp(),
                            eventRecord.getLevel(),
                            eventRecord.getCount(),
                            eventRecord.getRemark()
                    ),
                    eventRecord.getJson()
            );
            track(trackEvent);
        }
    }

    public String getDistinctId() {
        boolean enabled = trackingEnabled;
        // checkTracking runs in both cases; the distinct id comes from the session data only when
        // tracking is enabled.
        SdkChecks.checkTracking(enabled);

        return enabled ? SolarEngine.getInstance().getSessionData().getDistinctId() : null;
    }

    public void setDistinctId(String distinctId) {
        // Invalid ids are ignored. A valid id is written to the device info, not to the session
        // data that getDistinctId reads.
        if (SdkChecks.isValidDistinctId(distinctId)) {
            SolarEngine.getInstance().getDeviceInfo().setDistinctId(distinctId);
        }
    }

    public JSONObject getPresetProperties() {
        boolean enabled = trackingEnabled;
        SdkChecks.checkTracking(enabled);

        // Null is returned while tracking is disabled, after checkTracking has run.
        return enabled ? AdInfo.getPresetProperties() : null;
    }

    public void pauseSession() {
        boolean enabled = trackingEnabled;
        SdkChecks.checkTracking(enabled);

        // An asynchronous flush with argument false starts only when tracking is enabled and
        // InstallUtils.isRefreshInstall returns true; otherwise nothing is sent.
        if (enabled && InstallUtils.isRefreshInstall()) {
            final EventReporter reporter = EventReporter.getInstance();
            reporter.flushAsync(false);
        }
    }
}
