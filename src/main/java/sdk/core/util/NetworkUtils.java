/*
 * Classifies the active connection into a NetworkType and turns that type into a short lowercase
 * name, with getNetworkTypeName chaining the two. isNetworkAvailable repeats only the availability
 * check. Each lookup catches its exceptions and falls back to a fixed answer instead of throwing.
 */
package sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import sdk.core.runtime.NetworkStatus.NetworkType;

public final class NetworkUtils {
    public NetworkUtils() {
    }

    public static String getNetworkTypeName(Context context) {
        return toNetworkName(getNetworkKind(context));
    }

    /**
     * No connectivity service, no active network, or an unavailable one gives NONE. Type 1 gives
     * WIFI, and type 0 is refined by the telephony subtype. Any other type, and any exception such
     * as a missing telephony service, gives MOBILE.
     */
    public static NetworkType getNetworkKind(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            if (cm == null) {
                return NetworkType.NONE;
            }

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return NetworkType.NONE;
            }

            int kind = info.getType();
            if (1 == kind) {
                return NetworkType.WIFI;
            }

            if (0 == kind) {
                TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
                int subtype = tm.getNetworkType();
                // Subtypes are grouped by generation: one set maps to 3G, 13 to 4G and 20 to 5G.
                // Codes listed under MOBILE, or not listed at all, fall to the default MOBILE.
                switch(subtype) {
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        return NetworkType.MOBILE_3G;
                    case 4:
                    case 7:
                    case 11:
                    default:
                        return NetworkType.MOBILE;
                    case 12:
                    case 14:
                    case 15:
                        return NetworkType.MOBILE_3G;
                    case 13:
                        return NetworkType.MOBILE_4G;
                    case 20:
                        return NetworkType.MOBILE_5G;
                }
            }

            return NetworkType.MOBILE;
        } catch (Throwable e) {
            return NetworkType.MOBILE;
        }
    }

    /**
     * Returns false when the service is missing, there is no active network, or the lookup throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            if (cm == null) {
                return false;
            }

            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * NONE, and any type without a case, keeps the empty string. A null type makes the switch
     * throw, which is caught, so the result is also empty.
     */
    public static String toNetworkName(NetworkType type) {
        String networkName = "";

        try {
            switch(type) {
                case MOBILE_2G:
                    networkName = "2g";
                    break;
                case MOBILE_3G:
                    networkName = "3g";
                    break;
                case MOBILE_4G:
                    networkName = "4g";
                    break;
                case MOBILE_5G:
                    networkName = "5g";
                    break;
                case WIFI:
                    networkName = "wifi";
                    break;
                case MOBILE:
                    networkName = "mobile";
            }
        } catch (Exception e) {
        }

        return networkName;
    }
}
