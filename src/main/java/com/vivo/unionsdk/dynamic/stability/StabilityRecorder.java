/*
 * Writes the latest client-load mode, plugin install result, plugin version and load cost into the
 * "vivo_union_stability" preferences, logging them at debug level. Each call overwrites the
 * earlier values instead of adding to them. Both record and report write "client_mode", so
 * whichever of them ran last decides the stored value.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.utils.LOG;

/**
 * Records how the client was loaded (plugin, degraded, timed out), plugin installs and init timings.
 */
public class StabilityRecorder {
    private static final String TAG = "StabilityRecorder";

    /**
     * Of the three timings, report stores only clientLoadCost; the other two appear only in the
     * log line built by toString.
     */
    public static class StabilityRecord {
        public long initCallCost;
        public long clientLoadCost;
        public long initFinishCost;

        @Override
        public String toString() {
            return "initCallCost=" + initCallCost + ", clientLoadCost=" + clientLoadCost + ", initFinishCost=" + initFinishCost;
        }
    }

    /**
     * Uses the same file name as StabilityReporter, so both classes share one preferences store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("vivo_union_stability", Context.MODE_PRIVATE);
    }

    // mode: 0 = plugin client, 1 = degrade client, 2 = plugin failed, 3 = load timed out
    public static void record(Context context, int mode, String pkg, int count) {
        LOG.d(TAG, "client mode " + mode + " " + pkg);
        prefs(context).edit().putInt("client_mode", mode).putString("client_pkg", pkg).apply();
    }

    public static void recordInstallResult(Context context, int result, int reason, String version) {
        LOG.d(TAG, "install " + version + " result " + result + " reason " + reason);
        prefs(context).edit().putInt("install_result", result).putInt("install_reason", reason).apply();
    }

    public static void recordVersion(Context context, String version) {
        prefs(context).edit().putString("plugin_version", version).apply();
    }

    public static void report(Context context, int type, StabilityRecord record) {
        LOG.d(TAG, "client ready, mode " + type + ": " + record);
        prefs(context).edit().putInt("client_mode", type).putLong("client_load_cost", record.clientLoadCost).apply();
    }
}
