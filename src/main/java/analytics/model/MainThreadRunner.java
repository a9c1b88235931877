package analytics.model;

import android.os.Looper;

/**
 * Runs a task on the main thread: at once when already there, else through HandlerUtils.
 */
public class MainThreadRunner {

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs synchronously, before this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtils.postMain(runnable);
        }
    }
}
