/*
 * Gates Android info and error logging on a static flag, which starts false, and prefixes each tag
 * with a fixed decoded string.
 */
package com.vivo.ad.session;

import android.util.Log;

import app.crypto.StringDecoder;

public class Logger {
    public static boolean enabled ;

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(StringDecoder.decode(new byte[]{}, 174) + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.e(StringDecoder.decode(new byte[]{}, 149) + tag, msg, e);
        }
    }
}
