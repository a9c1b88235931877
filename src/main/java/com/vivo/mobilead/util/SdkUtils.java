package com.vivo.mobilead.util;

// Whether the Kuaishou SDK is there and usable for the feed source.
public class SdkUtils {
    /**
     * The answer comes only from SdkClassChecker.isKsAvailable.
     */
    public static boolean isSdkReady() {
        return SdkClassChecker.isKsAvailable();
    }
}
