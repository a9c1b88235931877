/*
 * A singleton over a private preferences file that holds a single value, the time of the last
 * failed call.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records when a call to the game service last failed.
 */
public class SdkPreferences {
    private static volatile SdkPreferences instance;
    private final SharedPreferences prefs;

    private SdkPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_union_sdk", Context.MODE_PRIVATE);
    }

    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkPreferences.class) {
                if (instance == null) {
                    instance = new SdkPreferences(context);
                }
            }
        }
        return instance;
    }

    public void recordFailureTime(long time) {
        // Each call overwrites the previous time, and apply returns before the disk write
        // finishes.
        prefs.edit().putLong("failure_time", time).apply();
    }
}
