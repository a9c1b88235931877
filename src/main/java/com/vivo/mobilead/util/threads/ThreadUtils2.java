/*
 * Shares thread resources through holder classes: an unbounded cached pool, fixed pools of four
 * and two threads, one background HandlerThread and a main-looper Handler. Each holder is
 * initialized when its getter is first called, so its threads start only then. The static methods
 * route tasks to these resources, and some of them run inline or post depending on whether the
 * caller is on the main looper.
 */
package com.vivo.mobilead.util.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ThreadUtils2 {
    public static class CachedPoolHolder {
        private static ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(StringDecoder.decode(new byte[]{}, 17)));
        public static ExecutorService getExecutor() {
            return executor;
        }
    }

    public static class WorkerHandlerHolder {
        private static final HandlerThread handlerThread = new HandlerThread(StringDecryptor.decrypt2(new byte[]{}, 144));
        private static Handler handler;
        static {
            // start must come before getLooper, which blocks until the new thread has prepared its
            // looper.
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        public static Handler getHandler() {
            return handler;
        }
    }

    public static class MainHandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        public static Handler getHandler() {
            return handler;
        }
    }

    public static class LargePoolHolder {
        /**
         * Core and maximum sizes are both 4 over an unbounded deque, so extra tasks queue instead
         * of adding threads.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory(StringDecoder.decode(new byte[]{}, 226)));
        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    public static class SmallPoolHolder {
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory(StringDecryptor.decrypt2(new byte[]{}, 66)));
        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    // Moves the work to a pool when called on the main thread, otherwise runs it inline.
    public static void executeOffMain(Runnable runnable) {
        // myLooper is null on a thread without a looper, so such threads and any other non-main
        // thread run the task inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LargePoolHolder.getPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Unlike executeOffMain, this always queues on the four-thread pool, even when called from a
     * background thread.
     */
    public static void execute2(Runnable runnable) {
        LargePoolHolder.getPool().execute(runnable);
    }

    public static <T> Future<T> submitTask(Callable<T> callable) {
        ExecutorService executor = CachedPoolHolder.getExecutor();
        return executor.submit(callable);
    }

    public static void executeSmall(Runnable runnable) {
        SmallPoolHolder.getPool().execute(runnable);
    }

    /**
     * Off the main thread the call returns before the task runs.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MainHandlerHolder.getHandler().post(runnable);
        }
    }

    public static void postMainDelayed(Runnable runnable, long delay) {
        MainHandlerHolder.getHandler().postDelayed(runnable, delay);
    }

    /**
     * Removes pending posts of this exact Runnable instance only; cancelMainTask does the same.
     */
    public static void removeMainCallback(Runnable runnable) {
        MainHandlerHolder.getHandler().removeCallbacks(runnable);
    }

    public static void cancelMainTask(Runnable runnable) {
        MainHandlerHolder.getHandler().removeCallbacks(runnable);
    }

    // Drops everything pending on the worker thread before scheduling the new task.
    public static void replaceWorkerDelayed(Runnable runnable, long delay) {
        // Passing null removes every callback and message on the worker handler, so at most the
        // newest task from this method stays pending; a task that is already running is not
        // stopped.
        WorkerHandlerHolder.getHandler().removeCallbacksAndMessages(null);
        WorkerHandlerHolder.getHandler().postDelayed(runnable, delay);
    }
}
