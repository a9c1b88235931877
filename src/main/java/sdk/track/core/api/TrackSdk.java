/*
 * A singleton facade for the tracking SDK. Init and event calls go to analytics Tracker, the user
 * id is written to SolarEngine's device info, and cached attribution is read from
 * SolarPreferences. init unwraps TrackConfig's ClientOptions, and login events are turned into a
 * TrackEvent here instead of being passed whole.
 */
package sdk.track.core.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.analytics.lifecycle.Tracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.view.reflect.SolarPreferences;
import sdk.track.core.api.model.CustomEvent;
import sdk.track.core.api.model.LoginEvent;
import sdk.track.core.api.model.PayEvent;

/**
 * The tracking SDK's public calls, handed on to the analytics SDK's Tracker.
 */
public class TrackSdk {

    private static final TrackSdk instance = new TrackSdk();

    public static TrackSdk getInstance() {
        return instance;
    }

    public void preInit(Context context, String appKey) {
        Tracker.getInstance().preInit(context, appKey);
    }

    public void init(Context context, String appKey, TrackConfig config, InitCallback callback) {
        Tracker.getInstance().initialize(context, appKey, config.options, callback);
    }

    public void trackEvent(CustomEvent event) {
        Tracker.getInstance().trackCustomEvent(event);
    }

    public void trackPay(PayEvent event) {
        Tracker.getInstance().trackPurchase(event);
    }

    /** A "_appLogin" event carrying the login type and status. */
    public void trackLogin(LoginEvent event) {
        // The event's name becomes _login_type and its value _status; its getJson object is passed
        // separately as the TrackEvent's last argument.
        JSONObject properties = new JSONObject();
        try {
            properties.put("_login_type", event.getName());
            properties.put("_status", event.getValue());
        } catch (JSONException e) {
            // If a put fails, nothing is tracked.
            return;
        }
        Tracker.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN, "", null, properties, event.getJson()));
    }

    public String getDistinctId() {
        return Tracker.getInstance().getDistinctId();
    }

    public void setUserId(String userId) {
        // Writes accountId straight onto SolarEngine's device info; Tracker is not called.
        SolarEngine.getInstance().getDeviceInfo().accountId = userId;
    }

    /** The attribution the SDK has cached, null before it has one. */
    public JSONObject getUserInfo() {
        // An absent cache gives the empty-string default, which maps to null; unparseable text
        // also returns null.
        String cached = SolarPreferences.getCachedString("attribution_cache", "");
        try {
            return cached.isEmpty() ? null : new JSONObject(cached);
        } catch (JSONException e) {
            return null;
        }
    }
}
