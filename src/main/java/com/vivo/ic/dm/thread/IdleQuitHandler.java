package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.ic.VLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Handler that asks for its thread to be quit once it has been idle for a while.
 */
public class IdleQuitHandler extends Handler{
    private static final String TAG = null;
    /**
     * Idle time after which the thread is quit.
     */
    private static final int IDLE_TIMEOUT_MS = 10000;
    /**
     * Quit Message.
     */
    private static final int MSG_QUIT = -27;
    /**
     * Logging switch.
     */
    private static final boolean ENABLED = true;
    /**
     * Whether finally quitting Looper.
     */
    private boolean quitRequested = false;
    /**
     * Latest scheduled time of a sent message.
     */
    private volatile long lastScheduledTime = -1;
    /**
     * Current thread name.
     */
    private final String threadName;
    public IdleQuitHandler(String name, Looper looper) {
        super(looper);
        threadName = name;
        log(StringDecryptor.decrypt2(new byte[] {}, 140));
    }

    private void scheduleQuit() {
        if(this.quitRequested){
            return;
        }

        long now = SystemClock.uptimeMillis();
        long runtime = now - this.lastScheduledTime;
        log(StringDecryptor.decrypt2(new byte[] {}, 40) + runtime + StringDecoder.decode(new byte[] {}, 242));
        if (runtime >= 0) {
            removeMessages(MSG_QUIT);
            sendEmptyMessageDelayed(MSG_QUIT, IDLE_TIMEOUT_MS);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        log(StringDecoder.decode(new byte[]{}, 10) + msg.what);
        super.dispatchMessage(msg);
        scheduleQuit();
    }

    @Override
    public void handleMessage(Message msg) {
        log(StringDecryptor.decrypt2(new byte[] {}, 139) + msg.what);
        if (msg.what == MSG_QUIT) {
            // a task posted since the quit was planned keeps the thread; ThreadManager posts under the same lock
            synchronized (ThreadManager.getInstance()) {
                if (SystemClock.uptimeMillis() - lastScheduledTime < IDLE_TIMEOUT_MS) {
                    return;
                }
                ThreadManager.getInstance().removeHandler(threadName);
                removeMessages(MSG_QUIT);
                quitRequested = true;
            }
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        log(StringDecoder.decode(new byte[]{}, 218) + msg.what);
        if (msg.what != MSG_QUIT) {
            if (this.lastScheduledTime < uptimeMillis) {
                this.lastScheduledTime = uptimeMillis;
                removeMessages(MSG_QUIT);
            }
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    private void log(String msg) {
        if (!ENABLED) {
            return;
        }
        String message = threadName + StringDecoder.decode(new byte[]{}, 159) + msg;
        VLog.d(StringDecryptor.decrypt2(new byte[] {}, 120), message);
    }
}
