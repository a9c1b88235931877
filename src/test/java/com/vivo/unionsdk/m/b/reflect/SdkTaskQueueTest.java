/*
 * Robolectric tests of SdkTaskQueue, which holds reflective ISdkClient calls until a client is
 * set. Each test builds InvokeTasks from ISdkClient's methods and enqueues them. It then calls
 * init with a proxy client that records every call and idles the main looper so posted work runs.
 * The record shows that calls wait for init and replay in enqueue order after initSdk. Calls made
 * after init go straight through, and only the first 100 pending calls are kept.
 */
package com.vivo.unionsdk.m.b.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkTaskQueueTest {
    /**
     * Each entry is "methodName arg"; the assertions compare the whole list in call order.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    // a client that records the calls it gets, with their first argument
    private ISdkClient recordingClient() {
        return (ISdkClient) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ISdkClient.class},
                (proxy, method, args) -> {
                    // For initSdk the second argument is recorded, which is the id string handed
                    // to queue.init; every other method records its first argument.
                    Object arg = method.getName().equals("initSdk") ? args[1] : args[0];
                    calls.add(method.getName() + " " + arg);
                    // Every method gets null back; the results of the tested calls are never read.
                    return null;
                });
    }

    /**
     * Matches on name and argument count only, taking the first hit in getMethods order, so
     * parameter types are never checked; no match throws NoSuchMethodException and fails the test.
     */
    private static InvokeTask task(String name, Object... args) throws Exception {
        for (Method m : ISdkClient.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return new InvokeTask(m, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void callsWaitForTheClientAndComeAfterItsInit() throws Exception {
        SdkTaskQueue queue = new SdkTaskQueue();
        queue.enqueue(task("queryOrderResult", "CP1"));
        queue.enqueue(task("gameVibrate", 2));
        // Idling runs anything already posted; the record stays empty because there is no client
        // to call yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no client yet", calls.isEmpty());

        // The next assertion shows that init calls initSdk first, then replays both queued tasks
        // in the order they were enqueued.
        queue.init(recordingClient(), RuntimeEnvironment.getApplication(), "105123456", new HashMap<>(),
                (SdkInitCallback) () -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("initSdk 105123456", "queryOrderResult CP1", "gameVibrate 2"), calls);

        // With a client now set, the new task is delivered on the next idle; it lands at index 3,
        // after the three earlier entries.
        queue.enqueue(task("queryOrderResult", "CP2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("queryOrderResult CP2", calls.get(3));
    }

    @Test
    public void aFullQueueDropsFurtherCalls() throws Exception {
        SdkTaskQueue queue = new SdkTaskQueue();
        // This enqueues 105 tasks, CP0 to CP104, before any client exists.
        for (int i = 0; i < 105; i++) {
            queue.enqueue(task("queryOrderResult", "CP" + i));
        }
        queue.init(recordingClient(), RuntimeEnvironment.getApplication(), "105123456", new HashMap<>(),
                (SdkInitCallback) () -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();
        // 101 is one initSdk plus 100 replayed tasks; entry 100 being CP99 shows that the late
        // ones (CP100 to CP104) were dropped, not the oldest.
        assertEquals(101, calls.size());
        assertEquals("queryOrderResult CP99", calls.get(100));
    }
}
