/*
 * Two maintenance steps on the record-log table through EventDbManager. clearPreferences only
 * trims that table and touches no preferences. flush re-marks matching rows as state 1 and hands
 * them to the record-log reporter in one batch.
 */
package app.view.reflect;

import android.content.Context;

import java.util.List;

import app.analytics.lifecycle.SolarEngine;
import app.debug.report.RecordLogReporter;
import app.tracking.core.util.ValueChecks;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;

/**
 * Record-log housekeeping: keeps the se_record_log table small and sends again the record logs
 * whose upload gave up (state 3).
 */
public final class DebugLog {

    /**
     * A null context returns early; otherwise the context is not used.
     */
    public static void clearPreferences(Context context) {
        if (ValueChecks.isNull(context)) {
            return;
        }
        EventDbManager.getInstance().trimRecordLog(100);
    }

    public static void flush() {
        // Does nothing while the session config's enabled flag is 0.
        if (SolarEngine.getInstance().getSessionConfig().enabled == 0) {
            return;
        }
        List<EventInfo> logs = EventDbManager.getInstance().findRecordLogsByState(100);
        if (logs.isEmpty()) {
            return;
        }
        // Rows are re-marked before the send call, so they already carry state 1 when sendBatch
        // runs.
        EventDbManager.getInstance().updateRecordLogStates(logs, 1);
        RecordLogReporter.getInstance().sendBatch(logs, 0);
    }
}
