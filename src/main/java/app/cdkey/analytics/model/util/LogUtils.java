/*
 * Passes debug and info messages, with their tag, straight to analytics.model.Logger and adds
 * nothing.
 */
package app.cdkey.analytics.model.util;

import analytics.model.Logger;

/**
 * Hands on to analytics.model.Logger.
 */
public class LogUtils {

    public static void logDebug(String tag, String message) {
        Logger.logDebug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Logger.logInfo(tag, message);
    }
}
