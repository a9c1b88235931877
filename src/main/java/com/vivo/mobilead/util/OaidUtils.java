/*
 * Sets the context on the shared DeviceInfoProvider before each read, then returns its getOaid
 * value.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.mobilead.deviceid.DeviceInfoProvider;

public class OaidUtils {
    public static String getOaid(Context context) {
        DeviceInfoProvider.getInstance().setContext(context);
        return DeviceInfoProvider.getInstance().getOaid();
    }
}
