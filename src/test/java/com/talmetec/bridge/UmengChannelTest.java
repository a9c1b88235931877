/*
 * Checks that analytics reach the Umeng agent once AnalyticsChannel is registered with
 * EventManager. Before each test the channel is added straight into EventManager's private
 * listener list and initialised, and after each test it is taken out again. Engine calls go
 * through MainActivity.onTJ and StatsBridge.logEvent, and the test polls MobclickAgent's recorded
 * events for each expected id. Page timing is checked on Robolectric's main looper clock, so no
 * real time passes.
 */
package com.talmetec.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.boot.MainActivity;
import com.evtelin.events.core.EventManager;
import com.milevio.StatsBridge;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.analytics.AnalyticsAdapter;

/**
 * The Umeng plugin as EventManager runs it: the engine's level and custom events, and a static
 * bridge call, reach Umeng (its stand-in keeps them). The plugin list asset's names are hidden
 * strings, so the test puts the plugin into EventManager's loaded plugins itself.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengChannelTest {

    private final AnalyticsChannel channel = new AnalyticsChannel();

    @SuppressWarnings("unchecked")
    private static List<AnalyticsAdapter> plugins() throws Exception {
        // Reads the private listeners field by reflection; the list returned is the live one held
        // by the EventManager singleton, so any change to it lasts across tests unless undone.
        Field field = EventManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return (List<AnalyticsAdapter>) field.get(EventManager.getInstance());
    }

    @Before
    public void loadPlugin() throws Exception {
        // Clears events left by an earlier test, since awaitEvent returns the first recorded event
        // with a matching id.
        MobclickAgent.events.clear();
        plugins().add(channel);
        // Init runs only after the channel is in the list; the first test then asserts
        // UMConfigure.initialized.
        channel.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void unloadPlugin() throws Exception {
        // Removes the same instance that was added, so the singleton's list does not keep channels
        // from earlier tests.
        plugins().remove(channel);
    }

    private static MobclickAgent.Event awaitEvent(String id) throws InterruptedException {
        // Polls up to 50 times with 100 ms sleeps, about 5 s in all, because events may be
        // recorded on another thread; each scan holds the list's lock so it does not overlap
        // writes made under that lock.
        for (int i = 0; i < 50; i++) {
            synchronized (MobclickAgent.events) {
                for (MobclickAgent.Event event : MobclickAgent.events) {
                    if (id.equals(event.id)) {
                        return event;
                    }
                }
            }
            Thread.sleep(100);
        }
        // On timeout the message lists every recorded event, showing what did arrive.
        throw new AssertionError(id + " not in " + MobclickAgent.events);
    }

    @Test
    public void engineEventsReachUmeng() throws Exception {
        assertTrue(UMConfigure.initialized);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Engine names are mapped: "StartLevel" arrives as "startLevel" with the value under
        // "level", while "Level" keeps its name and its key, so "5" is stored under "Level".
        activity.onTJ("StartLevel", "3");
        assertEquals("3", awaitEvent("startLevel").attributes.get("level"));
        activity.onTJ("FinishLevel", "3");
        assertEquals("3", awaitEvent("finishLevel").attributes.get("level"));
        activity.onTJ("Level", "5");
        assertEquals("5", awaitEvent("Level").attributes.get("Level"));
        // An empty value still yields an event; only its id is checked.
        activity.onTJ("app_home_show", "");
        awaitEvent("app_home_show");

        // The static bridge uses the event id as the attribute key, so "gift" maps to "gold".
        StatsBridge.logEvent("gift", "gold");
        assertEquals("gold", awaitEvent("gift").attributes.get("gift"));
    }

    @Test
    public void pageStartEndPairKeepsItsTime() {
        EventManager.getInstance().onPageStart("shop");
        // The paused main looper advances its clock by exactly 3 s, so the duration recorded for
        // "shop" is 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        EventManager.getInstance().onPageEnd("shop");
        assertEquals(Long.valueOf(3000), MobclickAgent.pageDurations.get("shop"));
    }
}
