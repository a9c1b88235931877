/*
 * Reads the manufacturer, OS version, model, Android ID, the http.agent user agent and two IMEI
 * lookups. It stores the first five in SolarPreferences and copies all seven into SolarEngine's
 * session EventDetails. The context and the session both come from SolarEngine at call time.
 */
package app.analytics.lifecycle.remote.network;

import android.content.Context;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ImeiReader;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.DeviceIdGenerator;
import app.view.reflect.DeviceInfo;
import app.view.reflect.SolarPreferences;
import solar.tracker.model.EventDetails;

/**
 * Collects the device facts once per init: stored under the preference keys the event builders
 * read, and kept in the session data where EventDataComposer and ByteStringDecoder look for them.
 */
public final class DeviceInfoReporter {

    public void report() {
        Context context = SolarEngine.getInstance().getContext();
        EventDetails details = SolarEngine.getInstance().getSessionData();
        // Without a context nothing is read or stored.
        if (ValueChecks.isNull(context)) {
            return;
        }
        try {
            String manufacturer = DeviceInfo.getManufacturer();
            String osVersion = DeviceInfo.getOsVersion();
            String model = DeviceInfo.getDeviceModel();
            String androidId = DeviceIdGenerator.getAndroidId(context);
            // The user agent is an empty string when the property is unset.
            String ua = System.getProperty("http.agent", "");
            SolarPreferences.putString("manufacturer", manufacturer);
            SolarPreferences.putString("os_version", osVersion);
            SolarPreferences.putString("device_modle", model);
            SolarPreferences.putString("android_id", androidId);
            SolarPreferences.putString("ua", ua);
            // The session fields do not follow the values' names, so readers must use the setter
            // chosen here; for example, the model sits in deviceId.
            details.setUuid(manufacturer);
            details.setChannel(osVersion);
            details.setDeviceId(model);
            details.setAppId(androidId);
            details.setAppVersion(ua);
            details.setTitle(ImeiReader.getImei(context, 0));
            details.setUrl(ImeiReader.getImei(context, 1));
        } catch (Exception e) {
            // Preferences are written before the session fields, so a failure partway leaves the
            // earlier values stored and is only logged.
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
    }
}
