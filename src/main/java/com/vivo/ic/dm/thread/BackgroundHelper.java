/*
 * Runs work on one shared background HandlerThread that is started in the static initializer. Its
 * Handler queues tasks, but a post made on that thread itself runs the task inline.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.crypto.StringDecoder;

/**
 * Runs tasks on a single shared background handler thread.
 */
public class BackgroundHelper {
    private static HandlerThread thread = new PriorityHandlerThread(StringDecoder.decode(new byte[]{}, 99));
    static{
        // This must run before the handler field below is set, because that field's getLooper call
        // needs a started thread.
        thread.start();
    }
    private static Handler handler = new Handler(thread.getLooper());

    public interface ResultCallback {
        void onResult(Object object);
    }

    /**
     * Pending tasks tagged with the same flag are removed first, so at most one queued task per
     * flag remains.
     */
    public static void postReplacing(int flag, Runnable runnable) {
        handler.removeMessages(flag);
        Message message = Message.obtain(handler, runnable);
        message.what = flag;
        message.sendToTarget();
    }

    public static void post(Runnable r) {
        postDelayedWithPriority(r, 0, Thread.NORM_PRIORITY);
    }

    public static void postWithPriority(Runnable r, int priority){
        postDelayedWithPriority(r, 0, priority);
    }

    public static void postDelayedWithPriority(Runnable r, long delay, int priority) {
        // This sets the Java priority of the whole shared thread, so it also holds for later tasks
        // until another call changes it.
        thread.setPriority(priority);
        // Already on the background thread: run right away
        if (Process.myTid() == thread.getThreadId()) {
            r.run();
        } else {
            handler.postDelayed(r, delay);
        }
    }

    public static void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }
}
