/*
 * Logging helpers that send errors to Android's error log under one fixed tag, while debug
 * messages are discarded.
 */
package app.util;

import android.util.Log;

public class AdLog {

    private static final String TAG = "gdt_ad_mob";

    public static void logDebug(String msg) {

    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Uses the overload without a throwable when t is null.
     */
    public static void logErrorWithCause(String msg, Throwable t) {
        if (t == null) {
            Log.e(TAG, msg);
        } else {
            Log.e(TAG, msg, t);
        }
    }

    public static void logErrorMessage(String msg) {
        Log.e(TAG, msg);
    }
}
