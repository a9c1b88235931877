/*
 * Logs at error level; a null message is logged as the text "null".
 */
package com.vivo.advv.vaf.virtualview.util;

import android.util.Log;

public final class VVLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
