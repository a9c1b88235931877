/*
 * Provides one lazily created instance that holds a Handler on the main Looper. Callers get the
 * instance and then run work inline when already on the main thread, or post it to that Handler
 * otherwise.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MainThreadPoster instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        return this.handler;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Runs synchronously on the caller's stack, so the runnable finishes before this
            // method returns.
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        // A positive delay is always posted, even on the main thread. Only a zero or negative
        // delay on the main thread runs inline. Off the main thread, a non-positive delay is
        // posted to run as soon as the Looper gets to it.
        if (delayMillis <= 0 && Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            getHandler().postDelayed(runnable, delayMillis);
        }
    }
}
