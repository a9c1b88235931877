package com.vivo.mobilead.nnative;

// The SDK-wide note that a full-screen ad (interstitial, reward video) has just been shown.
public class NativeAdUtils {
    /**
     * volatile so that a time written on one thread is seen by readers on other threads.
     */
    private static volatile long lastShowTime;

    public static void notifyAdShow() {
        lastShowTime = System.currentTimeMillis();
    }
}
