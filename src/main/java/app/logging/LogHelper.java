/*
 * Thin static wrappers: each method passes its tag, message and optional throwable straight to the
 * android.util.Log call of the same level (v, d, i, w, e), with no filtering or formatting of its
 * own.
 */
package app.logging;

import android.util.Log;

/**
 * Static log calls over android.util.Log.
 */
public final class LogHelper {

    /**
     * Static methods only, so the constructor is private.
     */
    private LogHelper() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        Log.v(tag, message, throwable);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Log.e appends the throwable's stack trace to the message.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
