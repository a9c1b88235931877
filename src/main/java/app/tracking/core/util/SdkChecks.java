/*
 * Validates state and arguments before public tracker calls; each check returns false and writes
 * one error log line when it fails.
 */
package app.tracking.core.util;

import android.util.Log;

import solar.tracker.model.EventRecord;
import solar.tracker.model.KeyValueEvent;
import solar.tracker.model.PropertyEvent;

/**
 * Argument and state checks for Tracker's public calls; each failed check is logged.
 */
public final class SdkChecks {

    public static final String TAG = "SolarEngineSDK.SdkChecks";

    /**
     * Returns the flag unchanged; only false writes a log line.
     */
    public static boolean checkEnabled(boolean enabled) {
        if (!enabled) {
            Log.e(TAG, "SDK is not initialized or tracking is off, call init first");
        }
        return enabled;
    }

    /**
     * Same check with the result dropped, for callers that only need the log line.
     */
    public static void checkTracking(boolean enabled) {
        checkEnabled(enabled);
    }

    /**
     * Fails for a null event and for an event name that ValueChecks.isEmpty judges empty.
     */
    public static boolean isValid(PropertyEvent event) {
        if (ValueChecks.isNull(event) || ValueChecks.isEmpty(event.getEventName())) {
            Log.e(TAG, "custom event name can not be empty");
            return false;
        }
        return true;
    }

    public static boolean isValid(KeyValueEvent event) {
        if (ValueChecks.isNull(event)) {
            Log.e(TAG, "event can not be null");
            return false;
        }
        return true;
    }

    public static boolean isValid(EventRecord event) {
        if (ValueChecks.isNull(event)) {
            Log.e(TAG, "event can not be null");
            return false;
        }
        return true;
    }

    /**
     * What counts as empty is decided by ValueChecks.isEmpty.
     */
    public static boolean isValidDistinctId(String distinctId) {
        if (ValueChecks.isEmpty(distinctId)) {
            Log.e(TAG, "distinct id can not be empty");
            return false;
        }
        return true;
    }
}
