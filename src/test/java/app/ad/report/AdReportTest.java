/*
 * Tests the ad-switch report from end to end. The recording plugin is added to EventManager's
 * listener list by reflection, and the adapter's x6_rate is set to 37. Clicking the privacy
 * dialog's enter button must then get that value to the plugin, while a direct AdDataUtil report
 * made with the remote switch off must not. setUp and tearDown add and remove the plugin and save
 * and restore x6_rate, because both sit in static state that later tests share.
 */
package app.ad.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.android.boot.MainActivity;
import com.ad.vivo.adapter.VivoAdAdapter;
import com.evtelin.events.core.EventManager;
import com.unity3d.player.EngineNatives;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.AnalyticsAdapter;
import app.floatball.ui.ResourceIds;

/**
 * The ad analytics: accepting the privacy dialog reports the ad switches through
 * ServiceRegistry's analytics handler to the stats plugins. The report's keys are hidden strings, so
 * all its values land under one key and the last one put, the x6 rate, is what a plugin sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class AdReportTest {

    /** A stats plugin that keeps each map event it gets. */
    public static class RecordingPlugin extends AnalyticsAdapter {
        /**
         * Copy-on-write, because the report lands from another thread while awaitCall reads the
         * list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void event(Context context, String eventName, HashMap<String, String> values) {
            // Records the event name, a space, and the value stored under that same name.
            calls.add(eventName + " " + values.get(eventName));
        }
    }

    private final RecordingPlugin plugin = new RecordingPlugin();
    private int rate;

    @SuppressWarnings("unchecked")
    private static List<AnalyticsAdapter> plugins() throws Exception {
        // The listener list is a private field, so it is read by reflection; the returned
        // reference is the live list, so an addition takes effect at once.
        Field field = EventManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return (List<AnalyticsAdapter>) field.get(EventManager.getInstance());
    }

    @Before
    public void setUp() throws Exception {
        plugins().add(plugin);
        rate = VivoAdAdapter.x6_rate;
        // 37 is the value the assertions look for in the recorded calls; the previous rate is kept
        // for tearDown.
        VivoAdAdapter.x6_rate = 37;
    }

    @After
    public void tearDown() throws Exception {
        plugins().remove(plugin);
        VivoAdAdapter.x6_rate = rate;
    }

    private boolean awaitCall(String call) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, because the report is sent off the main thread;
        // returns whether the call arrived in time.
        long end = System.currentTimeMillis() + 10000;
        while (!plugin.calls.contains(call) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return plugin.calls.contains(call);
    }

    @Test
    public void acceptingThePrivacyDialogReportsTheAdSwitches() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Dialog privacy = ShadowDialog.getLatestDialog();
            // Before the dialog is accepted, the rate must not have been reported.
            assertFalse(plugin.calls.contains(" 37"));

            // The button is looked up by its resource name through ResourceIds, using the activity
            // as context.
            privacy.findViewById(ResourceIds.getId(controller.get(), "btn_enter")).performClick();
            // Runs the click's posted main-thread work before waiting for the background report.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(awaitCall(" 37"));
        } finally {
            // The activity is torn down in finally, so a failed assertion does not leave it alive
            // for later tests.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anAdEventIsNotReportedWhileTheRemoteSwitchIsOff() throws Exception {
        HashMap<String, String> event = new HashMap<>();
        event.put("", "ad_event");
        // the switch is read before any report thread starts
        AdDataUtil.reportEvent(event);
        // Checked at once, with no wait, because a report held back by the switch never starts a
        // thread.
        assertFalse(plugin.calls.contains(" ad_event"));
    }
}
