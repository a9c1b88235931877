/*
 * Gives one shared instance that owns a growable pool for plain tasks and a map of named handler
 * threads created on first use. Named posts go through getOrCreateHandler. Each IdleQuitHandler
 * leaves the map through removeHandler once idle, which quits its Looper. Posting and removal
 * synchronize on the instance, which is the lock IdleQuitHandler holds for its quit check, so a
 * post cannot slip between that check and the removal.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.ic.VLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Provides a shared thread pool and named handler threads that quit when idle.
 */
public class ThreadManager {
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_HIGH = 2;
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;
    /**
     * Numbers pool threads from 1 upward, and each one is a PriorityThread, so it picks up the
     * background-priority flag when it starts.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r, StringDecryptor.decrypt2(new byte[] {}, 7) + threadNumber.getAndIncrement());
        }
    };
    private final ExecutorService executor;
    private final ConcurrentHashMap<String, IdleQuitHandler> handlers = new ConcurrentHashMap<>();
    private static final String TAG = StringDecoder.decode(new byte[]{}, 44);
    private static ThreadManager instance;
    private ThreadManager() {
        // A SynchronousQueue holds no tasks: each task goes to an idle thread, or a new thread is
        // created up to the unbounded maximum. allowCoreThreadTimeOut lets even the four core
        // threads exit after 10 idle seconds.
        SynchronousQueue<Runnable> queue = new SynchronousQueue<>();

        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue, THREAD_FACTORY);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        this.executor = threadPoolExecutor;
    }

    public synchronized static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * A name seen for the first time starts a new PriorityHandlerThread. getLooper blocks until
     * that thread's Looper exists, so the handler is bound to a live queue.
     */
    private synchronized Handler getOrCreateHandler(String name) {
        IdleQuitHandler handler = handlers.get(name);
        if (null == handler) {
            String s = StringDecryptor.decrypt2(new byte[] {}, 74) + name;
            VLog.d(StringDecryptor.decrypt2(new byte[] {}, 114), s);
            HandlerThread handlerThread = new PriorityHandlerThread(name);
            handlerThread.start();
            handler = new IdleQuitHandler(name, handlerThread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }

    public synchronized void removeHandler(String name) {
        String s = StringDecryptor.decrypt2(new byte[] {}, 107) + name;
        VLog.d(StringDecryptor.decrypt2(new byte[] {}, 125), s);
        Handler handler = handlers.remove(name);
        if (handler == null) {
            return;
        }
        // Quitting the Looper ends the handler thread, and a later post under the same name builds
        // a fresh one.
        if(handler.getLooper() != null){
            handler.getLooper().quit();
        }
    }

    public synchronized void post2(Runnable task, String threadName) {
        getOrCreateHandler(threadName).post(task);
    }

    public synchronized void postDelayed2(Runnable task, String threadName, long delayMillis) {
        getOrCreateHandler(threadName).postDelayed(task, delayMillis);
    }

    /**
     * Queued messages with the same what are removed before sending, so only the latest task of
     * that type stays pending on the named thread.
     */
    public synchronized void postReplacing(Runnable task, String threadName, int msgType) {
        Handler handler = getOrCreateHandler(threadName);
        handler.removeMessages(msgType);
        Message message = Message.obtain(handler, task);
        message.what = msgType;
        message.sendToTarget();
    }

    public synchronized void postReplacingDelayed(Runnable task, String threadName, int msgType, long delayMillis) {
        Handler handler = getOrCreateHandler(threadName);
        handler.removeMessages(msgType);
        Message message = Message.obtain(handler, task);
        message.what = msgType;
        handler.sendMessageDelayed(message, delayMillis);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
