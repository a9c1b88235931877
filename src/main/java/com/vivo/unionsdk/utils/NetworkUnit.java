/*
 * Classifies the active network from ConnectivityManager's NetworkInfo. Both public methods go
 * through activeNetwork, which turns a missing service or a SecurityException, such as one raised
 * without network-state permission, into null.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetworkUnit {

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            // No network or a disconnected one returns the text "null", not a null reference.
            return "null";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Other types give their lowercased type name, e.g. MOBILE -> mobile; "mobile" is the
        // fallback when the name is absent.
        return info.getTypeName() == null ? "mobile" : info.getTypeName().toLowerCase();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
