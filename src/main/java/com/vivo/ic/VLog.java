package com.vivo.ic;

import android.util.Log;

/**
 * Log wrapper of the download library.
 */
public final class VLog {

    /**
     * Passes straight to android.util.Log; the return is Log's own result.
     */
    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
