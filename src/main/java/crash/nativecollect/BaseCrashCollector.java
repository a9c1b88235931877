package crash.nativecollect;

import android.content.Context;

import sdk.core.ReportData;
import sdk.monitor.core.record.CrashRecord;

/**
 * Base of a crash collector. It holds the crash type, filter and config, and fills in the fields
 * every record shares.
 */
public abstract class BaseCrashCollector {
    public final ReportData crashType;
    public final Context context;
    public final ReportFilter reportFilter;
    public final CrashConfig crashConfig;

    public BaseCrashCollector(ReportData crashType, Context context, ReportFilter reportFilter, CrashConfig crashConfig) {
        this.crashType = crashType;
        this.context = context;
        this.reportFilter = reportFilter;
        this.crashConfig = crashConfig;
    }

    public abstract boolean isAsync();

    public abstract boolean needsSymbolication();

    public abstract void onRecordReady(CrashRecord crashRecord);

    public abstract int getSdkVersion();

    /**
     * Stage 0 starts a record (a new one for null) with the crash type and the SDK version; later
     * stages keep the record as it is.
     */
    public CrashRecord processStage(int type, CrashRecord record) {
        if (record == null) {
            record = new CrashRecord();
        }
        if (type == 0) {
            record.put("crash_type", crashType.getKey());
            // crash_type and sdk_version are written only at stage 0, so a record started at a
            // later stage lacks them.
            record.put("sdk_version", getSdkVersion());
        }
        return record;
    }
}
