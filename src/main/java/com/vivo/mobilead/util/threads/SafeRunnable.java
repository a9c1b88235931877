package com.vivo.mobilead.util.threads;

import com.vivo.mobilead.util.LogUtil;

// A task whose failure is logged and swallowed, so one bad task does not end its thread.
public abstract class SafeRunnable implements Runnable {
    /**
     * The task body; anything it throws is caught and logged by run().
     */
    public abstract void safelyRun();

    @Override
    public void run() {
        // Throwable is caught, so Errors thrown by the task are logged and swallowed as well.
        try {
            safelyRun();
        } catch (Throwable t) {
            LogUtil.logErrorWithThrowable("SafeRunnable", "task failed", t);
        }
    }
}
