/*
 * Implements Logger on top of android.util.Log, with an enabled flag set at construction that
 * decides whether anything reaches Log. When the flag is off, tagged messages are dropped, while
 * logException and logThrowable still print the exception text to standard error.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

public class AndroidLogger implements Logger {

    /**
     * Public and mutable, so a change after construction takes effect on the next call.
     */
    public boolean enabled;

    public AndroidLogger(boolean enableLog) {
        this.enabled = enableLog;
    }

    /**
     * throwable must not be null when logging is enabled, since its toString is called.
     */
    public void errorWithThrowable(String tag, String s, Throwable throwable) {
        if (enabled) {
            Log.e(tag, s + "\n" + throwable.toString());
        }
    }

    public void debug(String tag, String s) {
        if (enabled) {
            Log.d(tag, s);
        }
    }


    @Override
    public void logException(Exception e) {
        // Null exceptions and ones whose text is empty are ignored in both modes.
        if (e != null && !TextUtils.isEmpty(e.toString())) {
            if (enabled) {
                e.printStackTrace();
                Log.e("SolarEngineSDK.Logger", e.toString());
            } else {
                System.err.println(e.toString());
            }
        }
    }

    @Override
    public void warn(String tag, String s) {
        if (enabled) {
            Log.w(tag, s);
        }
    }

    @Override
    public void error(String tag, String s) {
        if (enabled) {
            Log.e(tag, s);
        }
    }

    @Override
    public void logThrowable(Throwable throwable) {
        if (throwable != null && !TextUtils.isEmpty(throwable.toString())) {
            if (enabled) {
                throwable.printStackTrace();
                Log.e("SolarEngineSDK.Logger", throwable.toString());
            } else {
                System.err.println(throwable.toString());
            }
        }
    }

}
