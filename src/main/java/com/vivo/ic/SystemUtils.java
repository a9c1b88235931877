package com.vivo.ic;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the device the ad SDK reports.
 */
public final class SystemUtils {

    public static boolean isVivoPhone() {
        // Compares the manufacturer, ignoring case.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    /** The device's IMEI, or "" where the system does not give it to this app. */
    public static String getImei(Context context) {
        // A missing permission throws SecurityException. That and a null both give "", so this
        // never returns null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager == null ? null : telephonyManager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
