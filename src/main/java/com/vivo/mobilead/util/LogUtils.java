/*
 * Short names d and e that forward to LogUtil's debug and error logging.
 */
package com.vivo.mobilead.util;

public class LogUtils {
    public static void d(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.logError(tag, msg);
    }
}
