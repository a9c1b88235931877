/*
 * Supplies the dispatch package with thread pools and thread factories.
 */
package com.vivo.httpdns.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;

public class ExecutorFactory {
    /**
     * The pool keeps no core threads and has no practical upper limit, and idle threads end after
     * 60 seconds. The SynchronousQueue hands each task straight to a thread, starting a new one
     * whenever none is idle. Each call returns a separate executor.
     */
    public synchronized static ExecutorService newExecutor() {
        int corePoolSize = 0;
        int maximumPoolSize = Integer.MAX_VALUE;
        long keepAliveTime = 60L;
        SynchronousQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();
        ThreadFactory threadFactory = newThreadFactory(StringDecoder.decode(new byte[]{}, 97), false);
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                TimeUnit.SECONDS, workQueue, threadFactory);
    }

    /**
     * Every thread from one factory gets the same name and daemon flag.
     */
    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
