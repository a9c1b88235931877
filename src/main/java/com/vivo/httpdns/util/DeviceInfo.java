/*
 * Reads device and OS descriptors from system properties through SystemPropertyReader, with every
 * key, sentinel and fallback string produced by decode calls. Each getter is static and stateless.
 * It tries one or more property keys in a fixed order, takes the first usable value, and falls
 * back to a Build field or a fixed decoded string.
 */
package com.vivo.httpdns.util;

import android.os.Build;
import android.text.TextUtils;

import app.crypto.AdCallback;
import app.crypto.ByteStringDecoder;

public class DeviceInfo {

    private static final String tag = null;

    public static String getRomVersion() {
        // Android O (API 26) and later read one key and default pair; older releases read a
        // different pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return SystemPropertyReader.getString(AdCallback.decode(new byte[]{}, 22), ByteStringDecoder.decode(new byte[]{}, 95));
        } else {
            return SystemPropertyReader.getString(ByteStringDecoder.decode(new byte[]{}, 97), ByteStringDecoder.decode(new byte[]{}, 195));
        }
    }

    public static String getDeviceModel() {
        // The empty-string default is what lets the following equality check detect a missing
        // property.
        String deviceModel = SystemPropertyReader.getString(ByteStringDecoder.decode(new byte[]{}, 3), "");

        if ("".equals(deviceModel)) {
            // The second lookup defaults to Build.MODEL, so an empty result here means the
            // property and Build.MODEL both gave nothing usable.
            deviceModel = SystemPropertyReader.getString(AdCallback.decode(new byte[]{}, 172), Build.MODEL);
        }

        if ("".equals(deviceModel)) {
            return AdCallback.decode(new byte[]{}, 23);
        } else {
            // String.replace removes every occurrence of the decoded substring, not just the
            // first.
            return deviceModel.replace(AdCallback.decode(new byte[]{}, 159), "");
        }
    }

    public static String getDeviceName() {
        String deviceName = SystemPropertyReader.getString(AdCallback.decode(new byte[]{}, 56), ByteStringDecoder.decode(new byte[]{}, 57));
        // An empty value and a value equal to the decoded sentinel are handled alike, both moving
        // on to the second key.
        if (TextUtils.isEmpty(deviceName) || AdCallback.decode(new byte[]{}, 183).equals(deviceName)) {
            deviceName = SystemPropertyReader.getString(ByteStringDecoder.decode(new byte[]{}, 218), ByteStringDecoder.decode(new byte[]{}, 212));
            if (AdCallback.decode(new byte[]{}, 237).equals(deviceName) || TextUtils.isEmpty(deviceName)) {
                deviceName = Build.MODEL;
            } else if (!deviceName.toLowerCase().contains(AdCallback.decode(new byte[]{}, 11))) {
                deviceName = ByteStringDecoder.decode(new byte[]{}, 203) + deviceName;
            }
        } else {
            if (!deviceName.toLowerCase().contains(ByteStringDecoder.decode(new byte[]{}, 163))) {
                deviceName = ByteStringDecoder.decode(new byte[]{}, 130) + deviceName;
            }
        }

        // Build.MODEL can itself be empty, so this last guard makes a fixed decoded name the final
        // fallback.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = AdCallback.decode(new byte[]{}, 14);
        }

        return deviceName;
    }

    public static String getOsIdentifier() {
        // Three keys are tried in order and the first non-empty value wins; if all are empty the
        // fixed decoded identifier is returned.
        String osId = SystemPropertyReader.getString(ByteStringDecoder.decode(new byte[]{}, 223), "");
        if ("".equals(osId)) {
            osId = SystemPropertyReader.getString(AdCallback.decode(new byte[]{}, 77), "");
        }
        if ("".equals(osId)) {
            osId = SystemPropertyReader.getString(ByteStringDecoder.decode(new byte[]{}, 51), "");
        }
        if ("".equals(osId)) {
            osId = ByteStringDecoder.decode(new byte[]{}, 211);
        }

        return osId;
    }

    public static class DeviceKeys {
        private static final String idKey = null;
        private static final String nameKey = null;
        private static final String modelKey = null;
        private static final String brandKey = null;
        private static final String versionKey = null;
        private static final String displayKey = null;
        private static final String romVersionKey = null;
        private static final String serialKey = null;
    }
}
