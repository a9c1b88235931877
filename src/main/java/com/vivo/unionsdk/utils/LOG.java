/*
 * Wraps android.util.Log so that each tag carries the current LopPrefix name and a dot, e.g. tag
 * Helpers logs as SDK.Helpers. The prefix is process-wide static state that init replaces for all
 * later calls. Messages pass through String.valueOf, so a null message is logged as "null" instead
 * of failing.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under the SDK's tag prefix.
 */
public class LOG {
    public static boolean DEBUG = false;

    // The side a log line comes from; the prefix goes before each tag.
    public enum LopPrefix {
        SDK, SDKTOAPK
    }

    /**
     * Stays SDK until init is called; lines logged before init carry the SDK prefix.
     */
    private static LopPrefix prefix = LopPrefix.SDK;

    public static void init(LopPrefix lopPrefix) {
        prefix = lopPrefix;
    }

    private static String tag(String tag) {
        return prefix.name() + "." + tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag(tag), String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag(tag), String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag(tag), String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }
}
