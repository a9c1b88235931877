/*
 * getDeviceId builds one JSON document per call from several collectors and caches its text; the
 * flags choose the test marker and whether the larger device sections are added. Failure in the
 * stored-id collection has its own catch, so the rest still runs. Any later exception stops the
 * build, but whatever was already added is still returned and cached.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.os.Build;

import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.device2.BatteryCollector;
import com.vivo.mobilead.antifraud.device2.DeviceIdHelper;
import com.vivo.mobilead.antifraud.device2.EnvironmentChecker;
import com.vivo.mobilead.antifraud.device2.FieldReflector;
import com.vivo.mobilead.antifraud.device2.SensorInfo;
import com.vivo.mobilead.antifraud.device2.SystemPropertyReader;

import org.json.JSONArray;
import org.json.JSONObject;

// The fingerprint the SDK uploads: the stored ids, the OAID and, when the server wants it, the device's details.
public final class DeviceInfo {
    public static final int FLAG_TEST_MODE = 1;
    public static final int FLAG_FULL = 2;
    private static final DeviceInfo instance = new DeviceInfo();
    private volatile String cachedDeviceId;

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * flags is a bit set, e.g. 3 gives test true plus the full sections, while 0 gives only ids,
     * oaid, test false, model and os.
     */
    public String getDeviceId(int flags) {
        JSONObject info = new JSONObject();
        try {
            Context context = AppContextHolder.context;
            DeviceIdCallback ids = new DeviceIdCallback();
            try {
                DeviceIdManager2.getInstance().collectInto(ids);
            } catch (Exception ignore) {
            }
            DeviceIdHelper.collectDeviceId(ids);
            info.put("ids", ids.getIds());
            // The fully qualified name picks the OAID manager from the deviceid package over this
            // package's DeviceIdManager. A new one is made on each call, with a context that may
            // be null.
            info.put("oaid", new com.vivo.mobilead.antifraud.deviceid.DeviceIdManager(context).getDeviceId());
            info.put("test", (flags & FLAG_TEST_MODE) != 0);
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            if ((flags & FLAG_FULL) != 0) {
                info.put("build", new JSONObject(FieldReflector.collectFieldValues(true)));
                info.put("props", new JSONObject(SystemPropertyReader.readSystemProperties()));
                info.put("sensors", new JSONArray(SensorInfo.getSensorList2()));
                info.put("battery", new JSONObject(BatteryCollector.collectBatteryInfo()));
                info.put("env", EnvironmentChecker.buildDeviceInfo(Build.PRODUCT,
                        context == null ? "" : context.getPackageName()));
            }
        } catch (Exception ignore) {
        }
        // Even after a failure the partial result, or "{}", is cached, so getCachedDeviceId
        // returns non-null once any call has finished.
        cachedDeviceId = info.toString();
        return cachedDeviceId;
    }

    // the fingerprint built last in this process, if any
    public String getCachedDeviceId() {
        return cachedDeviceId;
    }
}
