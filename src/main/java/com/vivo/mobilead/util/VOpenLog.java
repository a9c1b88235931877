/*
 * Short names d and w that forward to LogUtil's debug and warning logging.
 */
package com.vivo.mobilead.util;

public class VOpenLog {
    public static void d(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.logWarn(tag, msg);
    }
}
