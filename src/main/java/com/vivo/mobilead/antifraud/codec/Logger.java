/*
 * A static logging wrapper over android.util.Log that drops messages unless the enabled flag is
 * set and the call's level reaches the threshold. Each level method checks both before formatting.
 * Suppressed calls therefore skip the formatting work. formatMessage expands string-array
 * arguments, applies String.format and prefixes the thread id. The flag starts false and the
 * threshold starts at WARN, and both setters are private.
 */
package com.vivo.mobilead.antifraud.codec;

import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class Logger {
    /**
     * The level methods take their own tag argument and do not read this field.
     */
    public static String tag = CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 164));
    private static boolean enabled = false;
    /**
     * Minimum level to emit. Android orders VERBOSE < DEBUG < INFO < WARN < ERROR, so at WARN a
     * debug call fails level <= DEBUG while warn and error pass.
     */
    private static int level = android.util.Log.WARN;

    // Expands String[] arguments in place and prefixes the message with the current thread id
    private static String formatMessage(String fmt, Object... params) {
        // The params array is modified in place. String[] entries are replaced before formatting
        // so that %s prints their joined text.
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof String[]) {
                String[] ase = (String[]) params[i];
                params[i] = joinStrings(ase);
            }
        }
        // A format string that does not match params makes String.format throw, so the log call
        // fails instead of logging.
        fmt = String.format(fmt, params);
        StringBuilder sb = new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 163));
        sb.append(Thread.currentThread().getId());
        sb.append(StringDecoder.decode(new byte[]{}, 11));
        sb.append(fmt);
        return sb.toString();
    }

    private static String joinStrings(String[] strings) {
        // The empty case returns early, so strings[last] below is never read at index -1.
        if (strings.length == 0) {
            return StringDecoder.decode(new byte[]{}, 75);
        }
        String delim = StringDecoder.decode(new byte[]{8}, 83);
        StringBuilder joined = new StringBuilder(delim);
        int last = strings.length - 1;
        // The separator goes only between elements, so three elements yield a, sep, b, sep, c
        // inside the opening and closing pieces.
        for (int i = 0; i < last; i++) {
            joined.append(strings[i]);
            joined.append(StringDecryptor.decrypt2(new byte[]{}, 167));
        }
        joined.append(strings[last]);
        joined.append(StringDecryptor.decrypt2(new byte[]{}, 37));
        return joined.toString();
    }

    private static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String tag, String fmt, Object... params) {
        if (enabled && level <= android.util.Log.DEBUG)
            android.util.Log.d(tag, formatMessage(fmt, params));
    }

    public static void printTrace(Throwable t) {
        if (enabled) {
            // Prints to standard error and ignores the level threshold.
            t.printStackTrace();
        }
    }

    private static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void warn(String tag, String fmt, Object... params) {
        if (enabled && level <= android.util.Log.WARN)
            android.util.Log.w(tag, formatMessage(fmt, params));
    }

    public static void error(String tag, String fmt, Object... params) {
        if (enabled && level <= android.util.Log.ERROR)
            android.util.Log.e(tag, formatMessage(fmt, params));
    }

    public static void info(String tag, String fmt, Object... params) {
        if (enabled && level <= android.util.Log.INFO)
            android.util.Log.i(tag, formatMessage(fmt, params));
    }

    private static void verbose(String tag, String fmt, Object... params) {
        if (enabled && level <= android.util.Log.VERBOSE)
            android.util.Log.v(tag, formatMessage(fmt, params));
    }

    // Logs regardless of the enabled flag
    private static void errorUnchecked(String tag, String fmt, Object... params) {
        // The level threshold still applies here.
        if (level <= android.util.Log.ERROR)
            android.util.Log.e(tag, formatMessage(fmt, params));
    }
}
