/*
 * Reports whether the device has an active network and turns that network into a numeric code.
 * getActiveNetworkInfo is the one place that talks to ConnectivityManager. It turns a null
 * context, a missing service or any exception into null, so the three public queries only need a
 * null check before reading the info.
 */
package app.view.reflect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.tracking.core.util.ValueChecks;

/**
 * Network state, with the codes NetworkChangeListener uses: 0 none, 1 unknown, 2 2G, 3 3G, 4 4G,
 * 5 5G, 6 IWLAN, 9 wifi.
 */
public final class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (ValueChecks.isNull(context)) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return ValueChecks.isNull(manager) ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return ValueChecks.isNotNull(info) && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return ValueChecks.isNotNull(info) && info.isAvailable();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected, for example one that is still connecting,
        // counts as none (0).
        if (ValueChecks.isNull(info) || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 9;
        }
        // Any type that is neither wifi nor mobile, such as ethernet or bluetooth, is reported as
        // unknown (1).
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Mobile networks are grouped by the radio generation of their subtype: HSPAP gives 3, LTE
        // 4 and NR 5. A subtype that is not listed, including NETWORK_TYPE_UNKNOWN, falls to the
        // default and gives 1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // IWLAN still has type mobile, so it reaches this switch and gets 6, not the wifi code
            // 9.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 6;
            default:
                return 1;
        }
    }
}
