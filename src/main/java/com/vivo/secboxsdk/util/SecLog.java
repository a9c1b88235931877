/*
 * Thin wrappers over android.util.Log that put a fixed decoded prefix on every tag and pass back
 * Log's return value; e is an alias of logError.
 */
package com.vivo.secboxsdk.util;

import android.util.Log;

import app.crypto.StringDecoder;

/**
 * @Description 通用日志类
 */
public final class SecLog {

    private static String buildTag(String tag) {
        // String.valueOf turns a null tag into "null", so the concat does not fail.
        return StringDecoder.decode(new byte[]{},163).concat(String.valueOf(tag));
    }

    public static int logError(String tag, String format) {
        return Log.e(buildTag(tag), format);
    }

    public static int e(String tag, String format) {
        return logError(tag, format);
    }

    public static int logInfo(String tag, String format) {
        return Log.i(buildTag(tag), format);
    }

    public static int logErrorWithException(String tag, String format, Throwable throwable) {
        return Log.e(buildTag(tag), format, throwable);
    }
}
