/*
 * HandlerThread whose one-argument constructor picks background or default OS priority from the
 * PriorityThread.usePriority flag and logs the choice, while the two-argument constructor passes
 * the given priority straight through.
 */
package com.vivo.ic.dm.thread;

import android.os.HandlerThread;
import android.os.Process;

import com.vivo.ic.VLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * HandlerThread that runs at background priority when {@link PriorityThread#usePriority} is set.
 */
public class PriorityHandlerThread extends HandlerThread {
    private static final String TAG = null;

    public PriorityHandlerThread(String name) {
        super(name, shouldBoostPriority(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * The flag is read when the thread is constructed, so a later change to usePriority does not
     * affect threads already built.
     */
    private static  boolean shouldBoostPriority(String name){
        boolean usePriority = PriorityThread.usePriority;
        String message = StringDecryptor.decrypt2(new byte[] {}, 61) + usePriority + StringDecoder.decode(new byte[]{}, 11) + name;
        VLog.d(StringDecoder.decode(new byte[]{}, 5), message);
        return usePriority;
    }

    public PriorityHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
