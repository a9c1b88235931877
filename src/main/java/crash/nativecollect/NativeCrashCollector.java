/*
 * Collects native crash records through the shared base collector under the NATIVE report type,
 * working synchronously and without symbolication. processStage lets the base class handle each
 * stage first, then adds header work: stage 0 builds and fills a new header, stage 1 updates the
 * existing one, and stage 2 passes it to a static Header call. Any other stage number returns the
 * base result unchanged.
 */
package crash.nativecollect;

import android.content.Context;

import com.apm.insight.entity.Header;
import com.apm.insight.nativecrash.b;

import sdk.core.ReportData;
import sdk.monitor.core.record.CrashRecord;
import sdk.core.util.RecordHelper;

public class NativeCrashCollector extends BaseCrashCollector {

    public NativeCrashCollector(Context context, ReportFilter iReportFilterIn, CrashConfig crashConfig) {
        super(ReportData.NATIVE, context, iReportFilterIn, crashConfig);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public boolean needsSymbolication() {
        return false;
    }

    @Override
    public void onRecordReady(CrashRecord crashRecord) {

    }

    @Override
    public int getSdkVersion() {
        return b.OOooO0O0();
    }

    @Override
    public CrashRecord processStage(int type, CrashRecord record) {
        // The switch acts on the record the base stage returns, not on the argument, so header
        // changes land on that result.
        CrashRecord ret = super.processStage(type, record);
        Header header;
        switch (type) {
            case 0:
                // Build a fresh header for the record and let the helper fill it in
                header = Header.OOooO0O0(context);
                header.Oo0oooo();
                ret.setHeader(header);
                RecordHelper.fillHeader(ret, header, reportFilter);
                break;
            case 1:
                // This stage assumes the record already carries a header, as stage 0 sets one.
                header = ret.getHeader();
                header.O0OOo0OO();
                header.O0oo();
                break;
            case 2:
                Header.oOo(ret.getHeader());
                break;
        }
        return ret;
    }

}
