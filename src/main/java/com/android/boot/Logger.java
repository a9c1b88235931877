package com.android.boot;

/**
 * Hands on to analytics.model.Logger.
 */
public class Logger {

    public static void log(String message) {
        // Every message goes out under the tag "Logger".
        analytics.model.Logger.logDebug("Logger", message);
    }
}
