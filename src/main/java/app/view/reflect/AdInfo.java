/*
 * Gathers device, app, network and identity facts into a new JSON object on each call. DeviceInfo
 * and the network helper read values live from the system. The preference store supplies
 * manufacturer, OS version and model, and the engine singleton supplies the distinct id and the
 * configured channel.
 */
package app.view.reflect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * The preset properties every event carries (the same keys as EventJsonUtils builds), for the app
 * to read.
 */
public final class AdInfo {

    /**
     * Needs the engine singleton to already hold a context, since every screen and package lookup
     * uses it.
     */
    public static JSONObject getPresetProperties() {
        Context context = SolarEngine.getInstance().getContext();
        JSONObject properties = new JSONObject();
        // On a JSONException, the error is logged and the object is returned with whatever keys
        // were put before it.
        try {
            properties.put("_distinct_id", SolarEngine.getInstance().getSessionData().getDistinctId());
            properties.put("_language", DeviceInfo.getLanguage());
            properties.put("_locale", DeviceInfo.getLocale());
            properties.put("_time_zone", DeviceInfo.getTimeZoneOffset());
            properties.put("_manufacturer", SolarPreferences.getString("manufacturer"));
            properties.put("_platform", 1);
            properties.put("_os_version", SolarPreferences.getString("os_version"));
            properties.put("_device_model", SolarPreferences.getString("device_modle"));
            properties.put("_screen_height", DeviceInfo.getScreenHeight(context));
            properties.put("_screen_width", DeviceInfo.getScreenWidth(context));
            properties.put("_density", DeviceInfo.getDensity(context));
            // 2 for a large-layout screen, 1 otherwise. This test uses the screen layout size, not
            // the 600dp smallest width that ViewUtil uses.
            properties.put("_device_type", DeviceInfo.isTablet(context) ? 2 : 1);
            properties.put("_network_type", NetworkUtils.getNetworkType(context));
            properties.put("_app_version", DeviceInfo.getVersionName(context));
            // Sent as a string, although the version code is a long.
            properties.put("_app_version_code", String.valueOf(DeviceInfo.getVersionCode(context)));
            properties.put("_package_name", DeviceInfo.getPackageName(context));
            properties.put("_app_name", DeviceInfo.getAppName(context));
            // An empty configured channel falls back to a manifest meta-data value, which is ""
            // when the key is missing.
            String channel = SolarEngine.getInstance().getDeviceInfo().getChannel();
            if (ValueChecks.isEmpty(channel)) {
                channel = DeviceInfo.getMetaData(context, "UMENG_CHANNEL");
            }
            properties.put("_channel", channel);
            properties.put("_lib", 1);
            properties.put("_lib_version", "1.2.8.1");
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
        return properties;
    }
}
