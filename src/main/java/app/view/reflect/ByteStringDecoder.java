/*
 * Adds device, session and install-attribution fields to a stored event's JSON text.
 * fillEventProperties reads identifiers from SolarEngine's session data and parses
 * eventInfo.eventData into a JSONObject. It writes each non-empty value under its underscore key.
 * For _appInstall events it also copies referrer and timestamp values cached in SolarPreferences
 * into the nested properties object, and limit-state values go into custom_properties when that
 * object exists. The edited JSON is serialized back only at the end, so a failure partway leaves
 * the event text as it was.
 */
package app.view.reflect;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import solar.tracker.model.EventDetails;
import track.event.db.EventInfo;

public class ByteStringDecoder {

    /**
     * Rewrites eventInfo.eventData, which must hold JSON object text, adding session identifiers. On
     * any JSONException, including unparsable text, eventData is left unchanged and the error is
     * reported.
     */
    public static void fillEventProperties(EventInfo eventInfo) {
        try {
            EventDetails sessionData = SolarEngine.getInstance().getSessionData();
            String currentAndroidId = sessionData.getAppId();
            String userAgent = sessionData.getAppVersion();
            String imeiNow = sessionData.getUuid();
            String channel = sessionData.getChannel();
            String deviceId = sessionData.getDeviceId();
            String gaid = sessionData.getUserId();
            String currentGaidLimitState = sessionData.getAccountId();
            String oaid = sessionData.getReferrer();
            String currentOaidLimitState = sessionData.getScreenName();
            JSONObject eventJson = new JSONObject(eventInfo.eventData);
            // Each identifier is added only when ValueChecks.isNotEmpty accepts it; put replaces
            // any value the event already carried under the same key.
            if (ValueChecks.isNotEmpty(gaid)) {
                eventJson.put("_gaid", gaid);
            }
            if (ValueChecks.isNotEmpty(oaid)) {
                eventJson.put("_oaid", oaid);
            }

            // The stored UUID comes from getStoredUuid, which is separate from the getUuid value
            // read above and written under _manufacturer.
            String uuid = sessionData.getStoredUuid();
            if (ValueChecks.isNotEmpty(uuid)) {
                eventJson.put("_uuid", uuid);
            }

            if (ValueChecks.isNotEmpty(userAgent)) {
                eventJson.put("_ua", userAgent);
            }

            if (ValueChecks.isNotEmpty(currentAndroidId)) {
                eventJson.put("_android_id", currentAndroidId);
            }

            if (ValueChecks.isNotEmpty(imeiNow)) {
                eventJson.put("_manufacturer", imeiNow);
            }
            if (ValueChecks.isNotEmpty(channel)) {
                eventJson.put("_os_version", channel);
            }
            if (ValueChecks.isNotEmpty(deviceId)) {
                eventJson.put("_device_model", deviceId);
            }
            // optString yields an empty string for a missing key, so the equals below never sees
            // null; optJSONObject yields null when the key is absent or not an object.
            String currentEventName = eventJson.optString("_event_name");
            JSONObject localEventProperties = eventJson.optJSONObject("properties");
            JSONObject customProperties = eventJson.optJSONObject("custom_properties");
            if (currentEventName.equals("_appInstall")) {
                // The install fields are put into the nested properties object by reference, so
                // they reach the output when eventJson is serialized; with no properties object
                // they are skipped. SolarPreferences must already be constructed here, since its
                // static preferences field is null until then.
                if (ValueChecks.isNotNull(localEventProperties)) {
                    String referrer = SolarPreferences.getCachedString("install_referrer", "");
                    if (ValueChecks.isNotEmpty(referrer)) {
                        localEventProperties.put("_install_referrer", referrer);
                    }
                    // getLong returns -1 for an absent key, so the > 0 test drops both missing and
                    // zero timestamps.
                    long referrerClickTimestamp = SolarPreferences.getLong("referrer_click_timestamp_seconds");
                    if (referrerClickTimestamp > 0) {
                        localEventProperties.put("_referrer_click_timestamp_seconds", referrerClickTimestamp);
                    }
                    long installBeginTimestamp = SolarPreferences.getLong("install_begin_timestamp_seconds");
                    if (installBeginTimestamp > 0) {
                        localEventProperties.put("_install_begin_timestamp_seconds", installBeginTimestamp);
                    }
                    long referrerClickTimestampServer = SolarPreferences.getLong("referrer_click_timestamp_server_seconds");
                    if (referrerClickTimestampServer > 0) {
                        localEventProperties.put("_referrer_click_timestamp_server_seconds", referrerClickTimestampServer);
                    }
                    long installBeginTimestampServer = SolarPreferences.getLong("install_begin_timestamp_server_seconds");
                    if (installBeginTimestampServer > 0) {
                        localEventProperties.put("_install_begin_timestamp_server_seconds", installBeginTimestampServer);
                    }
                    String apkVersion = SolarPreferences.getCachedString("install_version", "");
                    if (ValueChecks.isNotEmpty(apkVersion)) {
                        localEventProperties.put("_install_version", apkVersion);
                    }
                    // The instant flag is written only when some install data is present: an empty
                    // referrer with a non-empty version still writes it, and the flag is false if
                    // it was never stored.
                    if (ValueChecks.isNotEmpty(apkVersion) || ValueChecks.isNotEmpty(referrer)) {
                        boolean google_play_instant = SolarPreferences.getBoolean("google_play_instant");
                        localEventProperties.put("_google_play_instant", google_play_instant);
                    }
                }
            }
            if (ValueChecks.isNotNull(customProperties)) {
                // These two use isNotNull rather than the isNotEmpty test applied to the top-level
                // fields.
                if (ValueChecks.isNotNull(currentGaidLimitState)) {
                    customProperties.put("gaidLimitSolarEngineState", currentGaidLimitState);
                }
                if (ValueChecks.isNotNull(currentOaidLimitState)) {
                    customProperties.put("oaidLimitSolarEngineState", currentOaidLimitState);
                }
            }
            eventInfo.eventData = eventJson.toString();
        } catch (JSONException e) {
            // Only JSONException is caught here; any other exception propagates to the caller.
            SolarEngine.getInstance().getNetworkClient().reportError(e);
        }
    }
}
