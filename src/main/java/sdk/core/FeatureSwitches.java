/*
 * Exposes the tracking, crash, ANR and native feature flags by passing each query straight to
 * SdkFlags, with no extra logic.
 */
package sdk.core;

import sdk.core.flags.SdkFlags;

public final class FeatureSwitches {
    public static boolean isTrackingEnabled() {
        return SdkFlags.isTrackingEnabled();
    }

    public static boolean isCrashEnabled() {
        return SdkFlags.isCrashEnabled();
    }

    public static boolean isAnrEnabled() {
        return SdkFlags.isAnrEnabled();
    }

    public static boolean isNativeEnabled() {
        return SdkFlags.isNativeEnabled();
    }
}
