/*
 * Puts a crash header's JSON into a record under "header", first adding the report filter's map
 * under "filters" when that map has entries.
 */
package sdk.core.util;

import com.apm.insight.entity.Header;

import crash.nativecollect.ReportFilter;
import sdk.monitor.core.record.CrashRecord;

import org.json.JSONObject;

public final class RecordHelper {

    /**
     * Puts the header into the record, with the filter's values under "filters".
     */
    public static void fillHeader(CrashRecord record, Header header, ReportFilter filter) {
        JSONObject json = header.getJson();
        // A null filter or an empty map leaves the header JSON without "filters"; a failed put is
        // ignored and the header is still stored.
        if (filter != null && !filter.filters.isEmpty()) {
            try {
                json.put("filters", new JSONObject(filter.filters));
            } catch (Exception ignored) {
            }
        }
        record.put("header", json);
    }
}
