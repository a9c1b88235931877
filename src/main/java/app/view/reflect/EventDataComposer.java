package app.view.reflect;

import android.os.Build;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.tracking.core.util.ValueChecks;
import sdk.config.PackageInfo2;
import solar.tracker.model.EventDetails;

public class EventDataComposer {

    public static void composeEventData(JSONObject jsonObject, TrackEvent trackEvent) {
        String appkey;
        try {
            EventDetails deviceInfo = SolarEngine.getInstance().getSessionData();
            int tagValue = PackageInfo2.getVersion();
            // SDK-internal events are sent under fixed app keys instead of the host app's key
            if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT && trackEvent.getCustomEventName().equals("sdkRCRequestCost")) {
                jsonObject.put("_appkey", tagValue == 1 ? "YOUR_SDK_APP_KEY_1" : "YOUR_SDK_APP_KEY_2");
            } else if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_DELETE && trackEvent.getCustomEventName().equals("_delete")) {
                jsonObject.put("_appkey", tagValue == 1 ? "YOUR_SDK_APP_KEY_1" : "YOUR_SDK_APP_KEY_2");
            } else {
                appkey = SolarEngine.getInstance().getAdvertiserId();
                jsonObject.put("_appkey", appkey);
            }
            jsonObject.put("_source_type", "sdk");
            jsonObject.put("_account_id", SolarEngine.getInstance().getDeviceInfo().getAccountId());
            String deviceId = SolarEngine.getInstance().getDeviceInfo().getVisitorId();
            String cleanDeviceId = deviceId.replace("\\u0001", "");
            jsonObject.put("_visitor_id", cleanDeviceId);
            jsonObject.put("_session_id", SolarEngine.getInstance().getAppId());
            String uuid = SolarEngine.getInstance().getSessionData().getStoredUuid();
            jsonObject.put("_uuid", uuid);
            String adid = SolarPreferences.getCachedString("adid", "");
            if (ValueChecks.isNotEmpty(adid)) {
                jsonObject.put("_gaid", adid);
            }
            String androidId = SolarPreferences.getString("android_id");
            if (ValueChecks.isNotEmpty(androidId)) {
                jsonObject.put("_android_id", androidId);
            }
            String imei = deviceInfo.getTitle();
            if (ValueChecks.isNotEmpty(imei)) {
                jsonObject.put("_imei", imei);
            }
            String imei2 = deviceInfo.getUrl();
            if (ValueChecks.isNotEmpty(imei2)) {
                jsonObject.put("_imei2", imei2);
            }
            String oaid = deviceInfo.getReferrer();
            if (ValueChecks.isNotEmpty(oaid)) {
                jsonObject.put("_oaid", oaid);
            }
            String ua = SolarPreferences.getString("ua");
            jsonObject.put("_ua", ua);
        } catch (JSONException e) {
            int code = 20001;
            EventReporter.recordEventSafely(code, e.toString(), trackEvent, "SolarEngineSDK.ComposeEventDataUtil", "composeEventData()", 0);
            SolarEngine.getInstance().getNetworkClient().reportError(e);
            return;
        }
        try {
            HashMap<Object, Object> distinctIdInfo = (HashMap) DeviceInfo.getDistinctIdInfo();
            String id = (String) distinctIdInfo.get("distinctId");
            int distinctIdType = (int) distinctIdInfo.get("distinctIdType");
            if (ValueChecks.isNotEmpty(id)) {
                jsonObject.put("_distinct_id", id.trim());
                jsonObject.put("_distinct_id_type", distinctIdType);
            }
        } catch (Exception exception) {
            int code = 20005;
            EventReporter.recordEventSafely(code, exception.toString(), trackEvent, "SolarEngineSDK.ComposeEventDataUtil", "composeEventData()", 0);
            SolarEngine.getInstance().getNetworkClient().reportError(exception);
        }
        try {
            jsonObject.put("_build_id", String.valueOf(Build.ID));
            jsonObject.put("_out", trackEvent.getTrackTime());
            jsonObject.put("_upt", DeviceInfo.getBootTime());
            jsonObject.put("_package_type", PackageInfo2.getVersion());
            String checkId = trackEvent.getCheckId();
            if (ValueChecks.isNotEmpty(checkId)) {
                jsonObject.put("_first_event_check_id", checkId);
            }
        } catch (JSONException e) {
            int code = 20001;
            EventReporter.recordEventSafely(code, e.toString(), trackEvent, "SolarEngineSDK.ComposeEventDataUtil", "composeEventData()", 0);
            SolarEngine.getInstance().getNetworkClient().reportError(e);
        }
    }
}
