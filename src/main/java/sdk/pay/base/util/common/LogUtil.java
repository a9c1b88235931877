/*
 * Sends short level-named log calls to analytics Logger by tag and message; log behaves the same
 * as d.
 */
package sdk.pay.base.util.common;

import android.util.Log;

import analytics.model.Logger;

/**
 * Android-style short names over {@link Logger}, for the pay and channel plug-ins.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Logger.logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        Logger.logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        // Warnings alone go through a different Logger class's shared instance, via println with
        // level Log.WARN and a null last argument.
        ooo0o.ooOO0O.ooo0o.OOooO0O0.logging.Logger.getInstance().println(Log.WARN, tag, message, null);
    }

    public static void e(String tag, String message) {
        Logger.error(tag, message);
    }

    public static void log(String tag, String message) {
        Logger.logDebug(tag, message);
    }
}
