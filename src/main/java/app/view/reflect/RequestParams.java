/*
 * Builds the attribution request body as a JSON object plus an HMAC-MD5 signature of a query-style
 * string, and returns both in a Pair. Only the app key, the distinct id fields and the timestamp
 * feed the signature. The cached advertising and device ids and the session values are added to
 * the JSON afterwards without being signed.
 */
package app.view.reflect;

import android.util.Pair;

import java.util.HashMap;

import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import sdk.config.PackageInfo2;
import solar.tracker.model.EventDetails;

public class RequestParams {

    public static Pair<JSONObject, String> buildSignedAttribution() {
        String signature = "";
        EventDetails eventDetails = SolarEngine.getInstance().getSessionData();
        JSONObject jsonObject = new JSONObject();

        try {
            StringBuilder origin = new StringBuilder();

            final String appKey = SolarEngine.getInstance().getAdvertiserId();
            jsonObject.put("_appkey", appKey);
            jsonObject.put("_package_type", PackageInfo2.getVersion());
            // origin mirrors the signed fields in a fixed order, each followed by &, except _ts
            // which ends it, e.g. _appkey=K&_distinct_id=D&_distinct_id_type=2&_ts=123.
            origin.append("_appkey").append("=").append(appKey).append("&");

            HashMap<Object, Object> distinctInfoMap = (HashMap<Object, Object>) DeviceInfo.getDistinctIdInfo();
            String distinctId = (String) distinctInfoMap.get("distinctId");
            // Unboxing throws if the map lacks distinctIdType. The catch then returns whatever
            // JSON was built so far and an empty signature.
            int distinctIdType = (Integer) distinctInfoMap.get("distinctIdType");

            if (ValueChecks.isNotEmpty(distinctId)) {
                jsonObject.put("_distinct_id", distinctId.trim());
                origin.append("_distinct_id").append("=").append(distinctId.trim()).append("&");

                jsonObject.put("_distinct_id_type", String.valueOf(distinctIdType));
                origin.append("_distinct_id_type").append("=").append(distinctIdType).append("&");
            }

            final long ts = System.currentTimeMillis();
            jsonObject.put("_ts", String.valueOf(ts));
            origin.append("_ts").append("=").append(ts);
            // signature is null if hashing fails, and it stays empty only when an exception fires
            // before this line.
            signature = HashUtil.hmacMd5Hex(new String(origin), HashUtil.getSignKey());

            final String gaid = SolarPreferences.getCachedString("adid", "");
            if (ValueChecks.isNotEmpty(gaid)) {
                jsonObject.put("_gaid", gaid);
            }

            final String androidId = SolarPreferences.getCachedString("android_id", "");
            if (ValueChecks.isNotEmpty(androidId)) {
                jsonObject.put("_android_id", androidId);
            }

            String imei = eventDetails.getTitle();
            if (ValueChecks.isNotEmpty(imei)) {
                jsonObject.put("_imei", imei);
            }

            String imei2 = eventDetails.getUrl();
            if (ValueChecks.isNotEmpty(imei2)) {
                jsonObject.put("_imei2", imei2);
            }

            String oaid = eventDetails.getReferrer();
            if (ValueChecks.isNotEmpty(oaid)) {
                jsonObject.put("_oaid", oaid);
            }


        } catch (Exception e) {
            // Any failure is reported and recorded with code 20005, but the partly filled JSON is
            // still returned.
            SolarEngine.getInstance().getNetworkClient().reportException(e);
            EventReporter.recordEventSafely(
                    20005, e.toString(), null, "SolarEngineSDK.GetAttributionUtil", "composeBody()", 0);
        }

        return new Pair<>(jsonObject, signature);
    }
}
