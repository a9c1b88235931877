package app.events.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import analytics.tracker.StatsAgent;

/**
 * The stats agent's hub: what a plugin registers there gets every key behaviour, and one that
 * throws does not stop the others.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHubTest {

    @Test
    public void everyCallbackGetsEachEventWithItsKey() {
        List<String> got = new CopyOnWriteArrayList<>();
        // StatsAgent is a shared singleton, so its callbacks live on after this test.
        StatsAgent.shared().init();
        // Registered first and throwing on every event: the later callback must still be called.
        StatsAgent.shared().trackEvent("failing", (key, eventId) -> {
            throw new IllegalStateException("callback failed");
        });
        StatsAgent.shared().trackEvent("channel", (key, eventId) -> got.add(key + ":" + eventId));
        StatsAgent.shared().addEventListener(() -> got.add("ready"));

        StatsAgent.shared().event("level_up", null);
        // "ready" comes first because the listener fires on registration, before any event; the
        // throwing callback adds nothing.
        assertEquals(Arrays.asList("ready", "channel:level_up"), got);
    }
}
