/*
 * Creates threads for an executor, each one a daemon named by the prefix and a counter.
 */
package com.vivo.mobilead.util.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement numbers the threads from 1, so the prefix "io" gives io-1, then io-2.
        Thread thread = new Thread(runnable, name + "-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
