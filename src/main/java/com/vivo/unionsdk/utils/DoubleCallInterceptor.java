package com.vivo.unionsdk.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops a second call of the same method that comes within a short time of the first.
 */
public class DoubleCallInterceptor {
    private static final long WINDOW_MS = 1000L;
    private static final Map<String, Long> LAST_CALLS = new HashMap<>();

    // true when the call repeats one made less than a second ago
    public static synchronized boolean intercept(String methodSig) {
        long now = SystemClock.elapsedRealtime();
        // put records this call's time even when the call is intercepted, so a steady stream of
        // calls under a second apart keeps being dropped. elapsedRealtime does not move with
        // wall-clock changes.
        Long last = LAST_CALLS.put(methodSig, now);
        return last != null && now - last < WINDOW_MS;
    }
}
