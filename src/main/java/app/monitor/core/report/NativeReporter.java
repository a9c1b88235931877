/*
 * Three entry points gather a stack, an optional throwable and the event details, and hand them to
 * send, which builds the report JSON and writes it to logcat at info level. reportException and
 * reportStackEvent use ReportManager's default config, while reportMonitorException takes the
 * event it is given.
 */
package app.monitor.core.report;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

import sdk.core.MonitorEvent;
import sdk.core.ReportData;
import sdk.core.ReportManager;

/**
 * Builds a report through the ReportManager registered for the event's aid and sends it to the log
 * (tag APM); without a manager the report has no header.
 */
public final class NativeReporter {
    public static final String TAG = "APM";

    public static void reportException(Throwable throwable, String extra, boolean withStack) {
        // throwable must not be null, since its stack trace is read first; extra becomes the
        // message and the key stays null.
        send((MonitorEvent) ReportManager.getDefaultConfig(), throwable.getStackTrace(), throwable,
                "exception", withStack, null, extra, null);
    }

    public static void reportStackEvent(StackTraceElement[] stack, int skip, String event, String key,
            Map<String, String> param) {
        // Drops the first skip frames: with 5 frames and skip 2, the report keeps frames 2 to 4,
        // and a skip past the end gives an empty array.
        StackTraceElement[] frames = Arrays.copyOfRange(stack, Math.min(skip, stack.length), stack.length);
        send((MonitorEvent) ReportManager.getDefaultConfig(), frames, null, event, true, param, event, key);
    }

    public static void reportMonitorException(MonitorEvent event, Throwable throwable, String type,
            boolean withStack, Map<String, String> custom, String msg, String key) {
        // A null throwable reports an empty frame list.
        send(event, throwable == null ? new StackTraceElement[0] : throwable.getStackTrace(), throwable,
                type, withStack, custom, msg, key);
    }

    private static void send(MonitorEvent event, StackTraceElement[] frames, Throwable throwable, String type,
            boolean withStack, Map<String, String> custom, String msg, String key) {
        ReportManager manager = event == null || event.appInfo == null ? null
                : ReportManager.getInstance(event.appInfo.aid);
        String[] lines = new String[frames.length];
        for (int i = 0; i < frames.length; i++) {
            lines[i] = frames[i].toString();
        }
        JSONObject report;
        if (manager == null) {
            report = new JSONObject();
        } else {
            // With a throwable, the manager builds a crash stack from the frames; without one, it
            // builds thread stacks from their string forms.
            JSONArray lineNum = throwable != null ? manager.buildCrashStack(frames, throwable)
                    : manager.buildThreadStacks(lines);
            report = manager.buildReport(ReportData.ENSURE, lineNum);
        }
        // A JSONException from any put below is dropped, and the report is still logged with
        // whatever was added before it.
        try {
            JSONObject data = new JSONObject();
            data.put("event_type", type);
            data.put("message", msg);
            data.put("key", key);
            if (withStack) {
                // Log.getStackTraceString includes the causes, and the fallback joins the frame
                // lines with newlines.
                data.put("stack", throwable != null ? Log.getStackTraceString(throwable) : String.join("\n", lines));
            }
            if (custom != null) {
                data.put("custom", new JSONObject(custom));
            }
            report.put("data", data);
        } catch (JSONException ignored) {
        }
        Log.i(TAG, report.toString());
    }
}
