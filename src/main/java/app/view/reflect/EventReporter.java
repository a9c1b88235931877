package app.view.reflect;

import android.content.Context;

import app.analytics.lifecycle.SolarEngine;
import app.analytics.lifecycle.Tracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import sdk.config.PackageInfo2;
import solar.tracker.model.EventDetails;
import track.event.db.EventInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import static app.tracking.core.util.ValueChecks.isNotEmpty;
import static app.tracking.core.util.ValueChecks.isNotNull;
import static app.tracking.core.util.ValueChecks.isNull;
import static app.tracking.core.util.ValueChecks.mergeJson;

/**
 * 数据上报
 */
public final class EventReporter {

    public static JSONObject buildDeviceInfo(final TrackEvent trackEvent) {
        final Context context = SolarEngine.getInstance().getContext();

        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("_language", DeviceInfo.getLanguage());
            jsonObject.put("_locale", DeviceInfo.getLocale());
            jsonObject.put("_time_zone", DeviceInfo.getTimeZoneOffset());
            jsonObject.put("_log_count", trackEvent.getLogCount());
            jsonObject.put("_manufacturer", SolarPreferences.getString("manufacturer"));
            jsonObject.put("_platform", 1);
            jsonObject.put("_os_version", SolarPreferences.getString("os_version"));
            jsonObject.put("_screen_height", DeviceInfo.getScreenHeight(context));
            jsonObject.put("_screen_width", DeviceInfo.getScreenWidth(context));
            jsonObject.put("_density", DeviceInfo.getDensity(context));
            jsonObject.put("_device_model", SolarPreferences.getString("device_modle"));
            jsonObject.put("_device_type", DeviceInfo.isTablet(context) ? 2 : 1);
            jsonObject.put("_network_type", NetworkUtils.getNetworkType(context));
            jsonObject.put("_app_version", DeviceInfo.getVersionName(context));
            jsonObject.put("_app_version_code", String.valueOf(DeviceInfo.getVersionCode(context)));
            jsonObject.put("_package_name", DeviceInfo.getPackageName(context));
            jsonObject.put("_app_name", DeviceInfo.getAppName(context));
            jsonObject.put("_lib", 1);
            jsonObject.put("_lib_version", "1.2.8.1");
            jsonObject.put("_is_first_time", SolarPreferences.getBooleanOrDefault(trackEvent.getCustomEventName(), true));
            jsonObject.put("_is_first_day", SolarPreferences.getBooleanOrDefault("is_frist_day", true));
        } catch (final JSONException e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
        }

        return jsonObject;
    }


    public static void putCustomProperties(final JSONObject jsonObject, final TrackEvent trackEvent) {

        JSONObject customProperties = new JSONObject();

        try {
            final JSONObject tempJsonObject = trackEvent.getCustomData();

            if (isNotNull(tempJsonObject)) {
                mergeJson(customProperties, tempJsonObject);
            }

            jsonObject.put("custom_properties", customProperties);
        } catch (final Exception e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
        }
    }

    public static void addCommonFields(final JSONObject object) {
        try {
            final EventDetails eventDetails = SolarEngine.getInstance().getSessionData();

            // the app key depends on the package type
            object.put("_appkey", PackageInfo2.getVersion() == 1 ? "YOUR_APP_KEY_A" : "YOUR_APP_KEY_B");
            object.put("_source_type", "sdk");
            object.put("_account_id", SolarEngine.getInstance().getDeviceInfo().getAccountId());
            object.put("_visitor_id", SolarEngine.getInstance().getDeviceInfo().getVisitorId().replace("\\u0001", ""));
            object.put("_session_id", SolarEngine.getInstance().getSessionStartTime());
            object.put("_uuid", SolarEngine.getInstance().getSessionData().getStoredUuid());
            object.put("_android_id", SolarPreferences.getString("android_id"));


            final String oAid = eventDetails.getReferrer();
            if (isNotEmpty(oAid)) {
                object.put("_oaid", oAid);
            }

        } catch (final JSONException e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
            return;
        }

        try {
            final HashMap<Object, Object> distinctIdInfo = (HashMap<Object, Object>) DeviceInfo.getDistinctIdInfo();

            final String distinctId = (String) distinctIdInfo.get("distinctId");

            final int distinctIdType = (int) distinctIdInfo.get("distinctIdType");

            if (isNotEmpty(distinctId)) {
                object.put("_distinct_id", distinctId.trim());
                object.put("_distinct_id_type", distinctIdType);
            }
        } catch (final Exception e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
        }

        try {
            object.put("_package_type", PackageInfo2.getVersion());
        } catch (final JSONException e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
        }
    }

    public static JSONObject copyJson(final JSONObject jsonObject) {
        final JSONObject returnJsonObject = new JSONObject();

        try {
            if (isNull(jsonObject)) {
                return null;
            }

            final Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                final String key = keys.next();
                final Object value = jsonObject.get(key);
                returnJsonObject.put(key, value);
            }
        } catch (final JSONException e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
        }

        return returnJsonObject;
    }

    // 基础业务log record
    public static void recordEvent(final int recordType, final String recordMsg, final EventInfo eventInfo, final String className, final String function) {

        if (SolarEngine.getInstance().getSessionConfig().enabled == 0) {
            return;
        }

        dispatchRecord(buildRecordJson(recordType, recordMsg, eventInfo.trackEventName, eventInfo.eventId, eventInfo.tms, getLogCount(eventInfo), className, function, 0));
    }

    public static int getLogCount(final EventInfo eventInfo) {
        try {
            final JSONObject jsonObject = new JSONObject(eventInfo.eventData);

            final JSONObject propertyJsonObject = jsonObject.optJSONObject("properties");

            if (isNotNull(propertyJsonObject)) {
                return propertyJsonObject.optInt("_log_count");
            }
        } catch (final JSONException ignore) {
        }


        return -1;
    }

    public static void recordEventSafely(final int recordType, final String recordMsg, final TrackEvent trackEventInfo, final String className, final String function, final int retry) {
        try {

            if (SolarEngine.getInstance().getSessionConfig().enabled == 0) {
                return;
            }

            dispatchRecord(buildRecordJson(recordType, recordMsg,
                    isNotNull(trackEventInfo) ? trackEventInfo.getCustomEventName() : "",
                    isNotNull(trackEventInfo) ? trackEventInfo.getUuid() : "",
                    isNotNull(trackEventInfo) ? trackEventInfo.getTrackTime() : -1,
                    isNotNull(trackEventInfo) ? trackEventInfo.getLogCount() : -1,
                    className, function, retry));
        } catch (final Exception e) {
            SolarEngine.getInstance().getNetworkClient().report(e);
        }
    }

    public static JSONObject buildRecordJson(final int recordType, final String recordMsg, String eventName, String eventId, long eventTms, int sequenceInSession, String className, String function, int retryCount) {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_appkey", SolarEngine.getInstance().getAdvertiserId());
            jsonObject.put("record_type", recordType);
            jsonObject.put("record_msg", recordMsg);
            jsonObject.put("event_name", eventName);
            jsonObject.put("event_id", eventId);
            jsonObject.put("event_time", eventTms);
            jsonObject.put("log_count", sequenceInSession);
            jsonObject.put("class_name", className);
            jsonObject.put("function_name", function);
            jsonObject.put("install_insert", SolarPreferences.getBooleanOrDefault("install_insert", false));
            jsonObject.put("install_send", SolarPreferences.getBooleanOrDefault("install_send", false));
            jsonObject.put("install_state", SolarPreferences.getInt("install_state", 0));
            jsonObject.put("retry", retryCount);
        } catch (final JSONException ignore) {
        }

        return jsonObject;
    }

    public static void dispatchRecord(final JSONObject jsonObject) {
        if (isNotNull(jsonObject)) {
            Tracker.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD, "sesdk_recordLog", null, null, jsonObject));
        }
    }
}
