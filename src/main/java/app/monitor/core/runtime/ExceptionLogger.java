/*
 * Logs a throwable with its message at error level under the APM tag.
 */
package app.monitor.core.runtime;

import android.util.Log;

public final class ExceptionLogger {
    public static final String TAG = "APM";

    public static void log(Throwable throwable, String msg) {
        Log.e(TAG, msg, throwable);
    }
}
