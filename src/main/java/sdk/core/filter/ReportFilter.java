/*
 * Keeps the attached report managers in a copy-on-write list, so attaching while another thread
 * iterates doesn't throw, and decides by substring match whether a crash event or its log names
 * one of the configured so libraries or threads.
 */
package sdk.core.filter;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.core.ReportManager;

public final class ReportFilter {
    public static final List<ReportManager> managers = new CopyOnWriteArrayList<>();

    public static void attach(ReportManager manager) {
        managers.add(manager);
    }

    /**
     * True when the event names one of the so libraries, or the log names one of the threads.
     */
    public static boolean matches(String event, JSONArray soList, String log, JSONArray threadList) {
        return containsAny(event, soList) || containsAny(log, threadList);
    }

    private static boolean containsAny(String text, JSONArray names) {
        if (TextUtils.isEmpty(text) || names == null) {
            return false;
        }
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            // Empty names are skipped, since every text contains the empty string; the event
            // "crash in libfoo.so" with the name "libfoo.so" matches.
            if (!TextUtils.isEmpty(name) && text.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
