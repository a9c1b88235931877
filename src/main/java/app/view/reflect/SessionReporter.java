/*
 * Finishes app-quit events. decorateEvent enriches a serialized event with identity, device,
 * session and user properties and saves the result under se_appEnd_data. handleAppQuit takes such
 * a JSON string and either sends it through the Tracker or, when sending is off, stores it in the
 * event database and pauses the session. mergeUserProperties copies the cached user property
 * object into a custom_properties object. All three read shared state from the SolarEngine
 * singleton and SolarPreferences, and JSON errors are reported through the network client rather
 * than thrown.
 */
package app.view.reflect;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.ReportCache;
import app.analytics.lifecycle.SolarEngine;
import app.analytics.lifecycle.Tracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.tracking.core.util.ValueChecks;
import solar.tracker.model.EventType;
import solar.tracker.model.SdkConfig;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;

public class SessionReporter {
    public static void handleAppQuit(String jsonString) {
        SdkConfig config = SolarEngine.getInstance().getSessionConfig();
        // In debug mode the quit event is dropped entirely, while a null config does not block it.
        if (ValueChecks.isNotNull(config) && config.debugMode) return;

        if (ValueChecks.isNotEmpty(jsonString)) {
            try {
                // An empty or null string does nothing, and a string without a trackEventData
                // object is parsed and then ignored.
                JSONObject appQuitJson = new JSONObject(jsonString);
                JSONObject trackEventData = appQuitJson.optJSONObject("trackEventData");

                if (ValueChecks.isNotNull(trackEventData)) {
                    String eventId = trackEventData.optString("_event_id", "");
                    long ts = trackEventData.optLong("_ts");

                    JSONObject properties = trackEventData.optJSONObject("properties");
                    if (ValueChecks.isNotNull(properties)) {
                        // A first-time quit clears the stored first-time flag, keyed by the quit
                        // event type value, before the event is sent or stored.
                        if (properties.optBoolean("_is_first_time")) {
                            SolarPreferences.putBoolean(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getValue(), false);
                        }
                    }

                    // With sending enabled, the event is rebuilt from the outer JSON's trackTime
                    // and uuid and handed to the Tracker.
                    if (SolarEngine.getInstance().getGlobalConfig().isSendEnabled()) {
                        TrackEvent trackEvent = new TrackEvent();
                        trackEvent.setTrackEventData(trackEventData);
                        trackEvent.setTrackTime(appQuitJson.optLong("trackTime"));
                        trackEvent.setUuid(appQuitJson.optString("uuid"));
                        trackEvent.setTrackEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT);
                        Tracker.getInstance().track(trackEvent);
                    } else {
                        // 将APP退出事件保存至本地
                        EventInfo eventInfo = new EventInfo(
                                trackEventData.toString(),
                                eventId,
                                0,
                                System.currentTimeMillis(),
                                ts,
                                TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getValue(),
                                100
                        );
                        // When sending is off, the event is kept locally with the current time as
                        // its insertion time and its own _ts, and then the session is paused.
                        EventDbManager.getInstance().insertEvent(eventInfo);
                        Tracker.getInstance().pauseSession();
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or any failure in tracking or storage is reported, not rethrown.
                SolarEngine.getInstance().getNetworkClient().reportException(e);
            }

        }
    }

    public static void decorateEvent(int sessionDuration, TrackEvent event, boolean isFirstTime,
            boolean isFirstDay) {
        if (ValueChecks.isNull(event)) {
            return;
        }

        Context context = SolarEngine.getInstance().getContext();
        // The event is round-tripped through its string form, so the additions below go into a
        // copy and the passed TrackEvent itself is not changed.
        String json = event.toString();
        if (ValueChecks.isNotEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject trackEventData =
                        jsonObject.optJSONObject("trackEventData");

                if (ValueChecks.isNotNull(trackEventData)) {
                    trackEventData.put("_account_id",
                            SolarEngine.getInstance().getDeviceInfo().getAccountId());
                    trackEventData.put("_visitor_id",
                            SolarEngine.getInstance().getDeviceInfo().getVisitorId());
                    trackEventData.put("_gaid",
                            SolarEngine.getInstance().getSessionData().getUserId());
                    trackEventData.put("_oaid",
                            SolarEngine.getInstance().getSessionData().getReferrer());
                    // _out records the moment of decoration, in milliseconds.
                    trackEventData.put("_out", System.currentTimeMillis());

                    JSONObject propertiesObj = trackEventData.optJSONObject("properties");
                    // Device and session properties are added only when the event already carries
                    // a properties object, and network type is skipped without a context.
                    if (ValueChecks.isNotNull(propertiesObj)) {
                        propertiesObj.put("_time_zone", DeviceInfo.getTimeZoneOffset());
                        propertiesObj.put("_language", DeviceInfo.getLanguage());
                        propertiesObj.put("_locale", DeviceInfo.getLocale());

                        if (ValueChecks.isNotNull(context)){
                            propertiesObj.put("_network_type", NetworkUtils.getNetworkType(context));
                        }
                        propertiesObj.put("_log_count", SolarEngine.getInstance().getEventCount());
                        String channelId = SolarEngine.getInstance().getDeviceInfo().getChannel();
                        // Falls back to the manifest meta-data entry only when the channel is
                        // empty.
                        String channel = ValueChecks.isEmpty(channelId)
                                ? DeviceInfo.getMetaData(context, "UMENG_CHANNEL")
                                : channelId;
                        propertiesObj.put("_channel", channel);

                        // sessionDuration is in seconds and is sent in milliseconds, e.g. 12
                        // becomes 12000.
                        propertiesObj.put("_duration", sessionDuration * 1000);
                        propertiesObj.put("_is_first_time", isFirstTime);
                        propertiesObj.put("_is_first_day", isFirstDay);

                        trackEventData.put("properties", propertiesObj);
                    }

                    JSONObject customProperties = trackEventData.optJSONObject("custom_properties");
                    if (ValueChecks.isNotNull(customProperties)) {
                        customProperties.put("gaidLimitSolarEngineState", SolarEngine.getInstance().getSessionData().getAccountId());
                        customProperties.put("oaidLimitSolarEngineState", SolarEngine.getInstance().getSessionData().getScreenName());

                        // Cached AppEnd report values are copied first and stored user properties
                        // are merged last, so on a shared key the user property value wins.
                        JSONObject cacheReport = ReportCache.getInstance().getReport(EventType.AppEnd);
                        EventJsonUtils.copyJsonInto(cacheReport, customProperties);
                        mergeUserProperties(customProperties);

                        trackEventData.put("custom_properties", customProperties);
                    }

                    jsonObject.put("trackEventData", trackEventData);
                    // The whole decorated event, outer fields included, is saved as a string under
                    // se_appEnd_data.
                    if (ValueChecks.isNotNull(jsonObject.toString())) {
                        SolarPreferences.getInstance().putString("se_appEnd_data", jsonObject.toString());
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, so other runtime errors from the calls above
                // propagate to the caller.
                SolarEngine.getInstance().getNetworkClient().reportException(e);
            }
        }
    }

    public static void mergeUserProperties(JSONObject customProperties) {
        String userProperties = SolarPreferences.getCachedString("se_user_property", "");
        try {
            JSONObject jsonObject;
            // An empty cached value yields no keys. A malformed one is reported before any key is
            // copied, which leaves customProperties unchanged.
            if (TextUtils.isEmpty(userProperties)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(userProperties);
            }
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                // Each stored key is put into customProperties, overwriting an existing value with
                // the same key.
                customProperties.put(key, value);
            }
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().reportException(e);
        }
    }
}
