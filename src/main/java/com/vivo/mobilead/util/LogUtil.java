/*
 * Sends log output through LogHelper only while the static enabled flag is true, and puts
 * tagPrefix in front of every tag. The flag starts false and the prefix empty, and no method in
 * this class changes them, so as written every call does nothing.
 */
package com.vivo.mobilead.util;

import app.crypto.StringDecryptor;
import app.logging.LogHelper;

import android.util.Log;

public final class LogUtil {
    private static boolean enabled = false;
    private static String tagPrefix = "";

    /**
     * The level in each method's name differs from the LogHelper method it calls: logVerbose goes
     * to debug, logInfo to error, logDebug to info, logWarn to verbose and logError to warn.
     */
    public static void logVerbose(String tag, String message) {
        if (enabled) {
            LogHelper.debug(tagPrefix + tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            LogHelper.error(tagPrefix + tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            LogHelper.info(tagPrefix + tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (enabled) {
            LogHelper.verbose(tagPrefix + tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            LogHelper.warn(tagPrefix + tag, message);
        }
    }

    public static void logVerboseWithThrowable(String tag, String message, Throwable throwable) {
        if (enabled) {
            LogHelper.debug(tagPrefix + tag, message, throwable);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (enabled) {
            LogHelper.error(tagPrefix + tag, message, throwable);
        }
    }

    public static void logStackTrace(Throwable throwable) {
        if (enabled) {
            // Uses a fixed decrypted tag after tagPrefix, with the throwable's full stack trace as
            // the message text. Nothing is passed as a separate throwable argument.
            LogHelper.error(tagPrefix + StringDecryptor.decrypt2(new byte[]{}, 20), Log.getStackTraceString(throwable));
        }
    }
}
