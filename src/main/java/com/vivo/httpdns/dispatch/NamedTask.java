package com.vivo.httpdns.dispatch;

import com.vivo.httpdns.log.HttpDnsLogger;

import java.util.Locale;

/**
 * A task that runs under its own thread name; subclasses override one of
 * run, execute, initialize or applyConfig. Errors end the task, not the thread.
 */
public abstract class NamedTask implements Runnable {
    protected final String name;

    public NamedTask(String nameFmt, Object[] args) {
        // The name is formatted once, with Locale.US so numbers read the same on every device. A
        // null format gives "", and run then keeps the thread's own name.
        this.name = nameFmt == null ? "" : String.format(Locale.US, nameFmt, args);
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        if (!name.isEmpty()) {
            thread.setName(name);
        }
        try {
            execute();
        } catch (Throwable t) {
            HttpDnsLogger.logError(name, String.valueOf(t), t);
        } finally {
            // Restored even after an error, so the thread does not keep this task's name for later
            // work.
            thread.setName(oldName);
        }
    }

    public void execute() {
        initialize();
    }

    public void initialize() {
        applyConfig();
    }

    public void applyConfig() {
    }
}
