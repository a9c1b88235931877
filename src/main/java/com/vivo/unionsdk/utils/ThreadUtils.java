/*
 * Gives SDK code two places to run work: the main thread, through one lazily created Handler on
 * the main Looper, and a cached pool of daemon worker threads named vivo-union-1, vivo-union-2 and
 * so on. The pool makes threads on demand and reuses idle ones, and daemon threads don't keep the
 * process's JVM alive.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main thread's handler and the SDK's worker threads.
 */
public class ThreadUtils {
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "vivo-union-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(sThreadFactory);
    private static Handler mainHandler;

    /**
     * Synchronized so that two threads can't each create a Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread; the same Runnable instance must be passed to
     * removeFromUiThread to cancel it.
     */
    public static void runOnUiThread(long delayMs, Runnable runnable) {
        getMainHandler().postDelayed(runnable, delayMs);
    }

    public static void removeFromUiThread(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        WORKERS.execute(runnable);
    }
}
