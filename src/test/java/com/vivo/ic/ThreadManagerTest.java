/*
 * Checks where ThreadManager and BackgroundHelper run tasks. Each task puts its thread into a
 * small queue, and next() takes it off, failing if nothing ran within 5 s or if the task ran on
 * the test thread. Posts that share a name reuse one thread until it idles out; the idle test
 * moves Robolectric's clock forward so the scheduled quit fires.
 */
package com.vivo.ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.ic.dm.thread.BackgroundHelper;
import com.vivo.ic.dm.thread.ThreadManager;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadManagerTest {
    /**
     * Capacity 4 is enough, because next() drains the queue after every post.
     */
    private final BlockingQueue<Thread> ran = new ArrayBlockingQueue<>(4);
    private final Runnable task = () -> ran.add(Thread.currentThread());

    private Thread next() throws InterruptedException {
        Thread thread = ran.poll(5, TimeUnit.SECONDS);
        assertNotNull(thread);
        assertNotSame(Thread.currentThread(), thread);
        return thread;
    }

    @Test
    public void workRunsOnTheManagersThreads() throws Exception {
        ThreadManager manager = ThreadManager.getInstance();
        manager.post2(task, "download");
        Thread named = next();
        assertEquals("download", named.getName());
        manager.post2(task, "download");
        // A second post under the same name runs on the very same thread.
        assertEquals(named, next());

        manager.execute(task);
        assertTrue(next().isAlive());
        BackgroundHelper.post(task);
        // BackgroundHelper runs the task on a thread other than the named one.
        assertNotEquals(named, next());
    }

    @Test
    public void anIdleNamedThreadQuitsAndAFreshOneTakesItsPlace() throws Exception {
        ThreadManager manager = ThreadManager.getInstance();
        manager.post2(task, "idle");
        Thread first = next();
        // The quit is scheduled right after the task; move the clock past it until the thread ends.
        for (int i = 0; i < 50 && first.isAlive(); i++) {
            // Each step moves the clock 11 s and then waits up to 100 ms of real time, for at most
            // 50 tries.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            first.join(100);
        }
        manager.post2(task, "idle");
        // The same name after the quit gets a new thread.
        assertNotEquals(first, next());
    }
}
