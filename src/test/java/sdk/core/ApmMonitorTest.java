/*
 * Tests the crash and error reporting core. MonitorEvent registers a ReportManager per aid that
 * sends JSON reports, ErrorReporter sends through the same path, and AidFilterListener passes on
 * only what belongs to its aid. NativeCrashCollector builds a native crash record stage by stage.
 * Sent reports are read back from the log under the tag APM, one JSON object per message.
 * SdkState.enabled is shared static state that one test turns off, so it is switched back on after
 * each test, and the log is cleared before each.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import crash.nativecollect.CrashConfig;
import crash.nativecollect.NativeCrashCollector;
import crash.nativecollect.ReportFilter;
import sdk.monitor.core.record.CrashRecord;

@RunWith(RobolectricTestRunner.class)
public class ApmMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    @After
    public void enableReports() {
        SdkState.enabled = true;
    }

    /**
     * Parses each APM log message in log order; a message that is not JSON throws and fails the
     * test.
     */
    private static List<JSONObject> sentReports() throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APM")) {
            reports.add(new JSONObject(item.msg));
        }
        return reports;
    }

    @Test
    public void monitorEventRegistersItsManagerWhichSendsTheCrashReport() throws Exception {
        MonitorEvent event = MonitorEvent.create(context, "4711", 7L, "1.0.7", "sdk.core");
        // Looking up the same aid returns the manager that create registered, with the event's
        // settings.
        ReportManager manager = ReportManager.getInstance("4711");
        assertTrue(manager.isSameConfig(event));

        event.reportException("ensure", "boom", new IllegalStateException("broken"));

        JSONObject report = sentReports().get(0);
        JSONObject header = report.getJSONObject("header");
        assertEquals("4711", header.getString("aid"));
        // The 7L version code reads back as the int 7.
        assertEquals(7, header.getInt("version_code"));
        assertEquals("1.0.7", header.getString("app_version"));
        assertEquals("sdk.core", header.getJSONArray("package").getString(0));
        // only this test's own frame lies in the package
        JSONObject range = report.getJSONArray("line_num").getJSONObject(0);
        assertEquals(0, range.getInt("start"));
        assertEquals(1, range.getInt("end"));
        assertEquals("boom", report.getJSONObject("data").getString("message"));
        assertEquals("core_exception_monitor", report.getJSONObject("data").getString("key"));
    }

    @Test
    public void errorReporterSendsOnlyWhenReportsAreOnAndThereIsAThrowable() throws Exception {
        ErrorReporter reporter = new ErrorReporter();
        // With reports on and a throwable given, one report is sent and the message lands in
        // data.message.
        reporter.reportException(new RuntimeException("lost"), "while loading");
        assertEquals("while loading", sentReports().get(0).getJSONObject("data").getString("message"));

        // A null throwable sends nothing, and with SdkState.enabled off neither reportException
        // nor reportUnreachable sends, so only the first report remains.
        reporter.reportException(null, "nothing thrown");
        SdkState.enabled = false;
        reporter.reportException(new RuntimeException("lost"), "reports off");
        reporter.reportUnreachable("reports off");
        assertEquals(1, sentReports().size());
    }

    @Test
    public void aidFilterPassesOnlyEntriesAndEventsOfItsAid() throws Exception {
        MonitorEvent event = MonitorEvent.create(context, "815", 1L, "1.0", "com.android.boot");
        // soList names the native library that an event's stack must mention for it to pass the
        // filter.
        event.getBuilder().soList = new String[]{"libgame.so"};
        List<String> crashes = new ArrayList<>();
        List<String> anrs = new ArrayList<>();
        AidFilterListener listener = new AidFilterListener();
        listener.aid = "815";
        // delegate collects the crash entries that pass, and forwarder collects the events that
        // pass.
        listener.delegate = (data, throwable, thread, time) -> crashes.add(data.getKey());
        listener.forwarder = (data, message, thread) -> anrs.add(message);

        JSONArray entries = new JSONArray()
                .put(new JSONObject().put("header", new JSONObject().put("aid", "815")))
                .put(new JSONObject().put("header", new JSONObject().put("aid", "999")));
        // Only the entry whose header aid is 815 reaches the delegate; the 999 entry is dropped.
        listener.onNativeCrashFiltered(ReportData.NATIVE, null, null, 1L, entries);
        assertEquals(1, crashes.size());

        // This event passes because 815 has a manager and its stack mentions libgame.so. The next
        // one fails on libc.so, and after the aid change there is no manager, so only one event is
        // forwarded.
        listener.onEventFiltered(ReportData.NATIVE, "anr in game", "main", "SIGABRT in libgame.so");
        listener.onEventFiltered(ReportData.NATIVE, "anr elsewhere", "main", "SIGABRT in libc.so");
        listener.aid = "no manager";
        listener.onEventFiltered(ReportData.NATIVE, "no manager", "main", "SIGABRT in libgame.so");
        assertEquals(1, anrs.size());
        assertEquals("anr in game", anrs.get(0));
    }

    @Test
    public void nativeCollectorBuildsTheRecordHeaderStageByStage() throws Exception {
        ReportFilter filter = new ReportFilter();
        // The filter's entries reappear under the header's filters object.
        filter.filters.put("scene", "level3");
        NativeCrashCollector collector = new NativeCrashCollector(context, filter, new CrashConfig());

        // Stages 0, 1 and 2 run in order, each taking the previous record; stage 0 starts from
        // null and creates it.
        CrashRecord record = collector.processStage(0, null);
        record = collector.processStage(1, record);
        record = collector.processStage(2, record);

        JSONObject json = record.getJson();
        assertEquals("native", json.getString("crash_type"));
        JSONObject header = json.getJSONObject("header");
        // The record's JSON embeds the very header object the header wrapper holds, not a copy.
        assertSame(header, record.getHeader().getJson());
        assertEquals(context.getPackageName(), header.getString("package"));
        assertEquals("Android", header.getString("os"));
        assertEquals("level3", header.getJSONObject("filters").getString("scene"));
    }
}
