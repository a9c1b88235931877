/*
 * Static logging gate that passes debug and error messages to LogHelper only while the enabled
 * flag is true.
 */
package com.vivo.mobilead.event.stats;

import app.logging.LogHelper;

public class Logger {
    /**
     * Volatile so a value written on one thread is seen by logging calls on others. It starts
     * false, which suppresses all output.
     */
    private static volatile boolean enabled;

    public static void logInfo(String tag, String message) {
        if (enabled) {
            LogHelper.debug(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            LogHelper.error(tag, message);
        }
    }
}
