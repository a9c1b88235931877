package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.open.MiitIds;

public class Device {

    public static String getProductName() {
        return Build.MODEL;
    }

    // Apps can't read the IMEI since Android 10; the SDK sends what it can get.
    public static String getImei(Context context) {
        // Returns an empty string, never null, so callers can append the result as it is.
        return "";
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return MiitIds.getDeviceAvalidIds(context);
    }
}
