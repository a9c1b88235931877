/*
 * Keeps the monitor's on/off switches and start delay as volatile statics, so threads that read
 * them after configure see its values, and passes the application context on to SdkState.
 */
package sdk.core.flags;

import android.app.Application;
import android.content.Context;

import sdk.core.SdkState;

public final class SdkFlags {
    public static volatile boolean trackingEnabled;
    public static volatile boolean crashEnabled;
    public static volatile boolean anrEnabled;
    public static volatile boolean nativeEnabled;
    public static volatile long delay;

    /**
     * Sets the monitor's switches and hands the application context to SdkState.
     */
    public static void configure(Context context, boolean tracking, boolean crash, boolean anr,
            boolean nativeCrash, long delayMillis) {
        trackingEnabled = tracking;
        crashEnabled = crash;
        anrEnabled = anr;
        nativeEnabled = nativeCrash;
        delay = delayMillis;
        // With a null context the switches are still set but SdkState is not initialised; an
        // application context that isn't an Application is passed with a null Application.
        if (context != null) {
            Context appContext = context.getApplicationContext();
            SdkState.init(appContext instanceof Application ? (Application) appContext : null, appContext);
        }
    }

    public static boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public static boolean isCrashEnabled() {
        return crashEnabled;
    }

    public static boolean isAnrEnabled() {
        return anrEnabled;
    }

    public static boolean isNativeEnabled() {
        return nativeEnabled;
    }
}
