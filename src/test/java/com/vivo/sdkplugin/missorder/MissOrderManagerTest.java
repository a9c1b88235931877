/*
 * Feeds MissOrderManager raw JSON answer strings and records every list it hands to its handler in
 * found. It then checks which orders the manager afterwards reports as pending. Parsed orders
 * reach the handler and become pending. An empty array, a blank string, malformed JSON or objects
 * without the expected key reach neither the handler nor the pending set.
 */
package com.vivo.sdkplugin.missorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MissOrderManagerTest {
    private final List<List<OrderResultInfo>> found = new ArrayList<>();
    /**
     * The handler is found::add, so each handler call adds one list and found.size() counts the
     * calls.
     */
    private final MissOrderManager manager = new MissOrderManager(RuntimeEnvironment.getApplication(), found::add);

    // The order fields' JSON names are hidden strings (""), so each order carries its number under "".
    @Test
    public void foundOrdersGoToTheHandlerAndArePending() {
        manager.handleOrderResult("[{\"\":\"T1\"},{\"\":\"T2\"}]");
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).size());
        assertEquals("T1", found.get(0).get(0).getTransNo());
        // Each order holds one value, yet T1 reads back through getTransNo and T2 through
        // getCpOrderNumber, so both fields come from that one key.
        assertEquals("T2", found.get(0).get(1).getCpOrderNumber());
        // The check passes when any listed number is pending: T9 is unknown, but T2 matches.
        assertTrue(manager.containsPendingOrder(Arrays.asList("T9", "T2")));
        assertFalse(manager.containsPendingOrder(Collections.singletonList("T3")));
    }

    @Test
    public void noOrdersOrABrokenAnswerReachNoHandler() {
        manager.handleOrderResult("[]");
        manager.handleOrderResult("");
        manager.handleOrderResult("{not json");
        // Valid JSON whose objects use another key produces no handler call, just like the broken
        // inputs above.
        manager.handleOrderResult("[{\"other\":\"T1\"}]");
        assertTrue(found.isEmpty());
        assertFalse(manager.containsPendingOrder(Collections.singletonList("T1")));
    }
}
