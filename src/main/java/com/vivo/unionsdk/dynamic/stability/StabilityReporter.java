/*
 * Singleton that logs each reported Throwable at error level. Once init has supplied the
 * preferences, it also raises "crash_count" or "failure_count" by one and stores the throwable's
 * text under "last".
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.utils.LOG;

/**
 * Records the SDK's crashes and caught failures: a log line and a count in the SDK's preferences.
 */
public class StabilityReporter {
    private static final String TAG = "StabilityReporter";
    private static final StabilityReporter INSTANCE = new StabilityReporter();
    private SharedPreferences prefs;

    public static StabilityReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_union_stability", Context.MODE_PRIVATE);
    }

    public void report(Throwable t, boolean fatal) {
        LOG.e(TAG, (fatal ? "crash: " : "failure: ") + t, t);
        // Before init, reports are only logged, not counted.
        if (prefs != null) {
            String key = fatal ? "crash_count" : "failure_count";
            // A missing counter starts at 0, so two fatal reports on a fresh store leave
            // crash_count at 2.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).putString("last", String.valueOf(t)).apply();
        }
    }
}
