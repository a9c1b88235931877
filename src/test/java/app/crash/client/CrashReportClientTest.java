/*
 * Checks that CrashReportClient, given a generated crash log, writes the crash text to the log and
 * raises exactly one event through ServiceRegistry.eventListener, which the test swaps for a
 * lambda that collects each event's params.
 */
package app.crash.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.contract.EventListenerModule;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class CrashReportClientTest {

    private final EventListenerModule registered = ServiceRegistry.eventListener;

    @After
    public void restoreListener() {
        ServiceRegistry.eventListener = registered;
    }

    @Test
    public void generatedCrashLogIsHandedToTheUmengPlugin() {
        List<HashMap<String, Object>> events = new ArrayList<>();
        ServiceRegistry.eventListener = (eventId, params) -> events.add(params);
        String crash = "java.lang.IllegalStateException: boom\n\tat app.Game.run(Game.java:12)";

        new CrashReportClient().onLogGenerated(new File("crash.log"), crash);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only a message equal to the whole crash text counts.
            logged |= item.msg != null && item.msg.equals(crash);
        }
        assertTrue(logged);
        // the event's keys are hidden strings, so only its arrival can be told
        assertEquals(1, events.size());
    }
}
