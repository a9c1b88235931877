/*
 * When the static usePriority flag is set, this Thread lowers its own OS priority to background at
 * the start of run, before running its target. The constructors only forward to Thread's.
 */
package com.vivo.ic.dm.thread;

import android.os.Process;

import com.vivo.ic.VLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Thread that switches itself to background priority when {@link #usePriority} is set.
 */
public class PriorityThread extends Thread {
    private static final String TAG = StringDecryptor.decrypt2(new byte[] {}, 67);
    /**
     * Read at the start of each run, so a change only affects threads that start afterwards, while
     * PriorityHandlerThread reads it at construction.
     */
    public static boolean usePriority = false;

    @Override
    public void run() {
        // Process.setThreadPriority with no tid acts on the calling thread, so it must happen
        // inside run. A failure is only logged, and the task still runs.
        if (usePriority) {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                String message = StringDecoder.decode(new byte[]{}, 200) + e.getMessage();
                VLog.i(StringDecryptor.decrypt2(new byte[] {}, 92), message);
            }
        }
        super.run();
    }

    public PriorityThread() {
    }

    public PriorityThread(Runnable task) {
        super(task);
    }

    public PriorityThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public PriorityThread(String name) {
        super(name);
    }

    public PriorityThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public PriorityThread(Runnable runnable, String threadName) {
        super(runnable, threadName);
    }

    public PriorityThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public PriorityThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
    }
}
