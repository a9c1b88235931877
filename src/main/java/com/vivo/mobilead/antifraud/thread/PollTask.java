package com.vivo.mobilead.antifraud.thread;

// A task that runs on one of ThreadDispatcher's threads (or at once, on the caller's thread, when not async).
public abstract class PollTask implements Runnable {
    private final boolean async;
    private final int threadId;
    private final boolean atFront;
    private final long delayMillis;
    private final boolean replaceExisting;

    /**
     * Queued at the back, with no delay, and keeping tasks already queued.
     */
    public PollTask(boolean async, int threadId) {
        this(async, threadId, false, 0L, false);
    }

    public PollTask(boolean async, int threadId, boolean atFront, long delayMillis, boolean replaceExisting) {
        this.async = async;
        this.threadId = threadId;
        this.atFront = atFront;
        this.delayMillis = delayMillis;
        this.replaceExisting = replaceExisting;
    }

    public final void start() {
        // Run at once on the caller's thread; the queue options do not apply.
        if (!async) {
            run();
            return;
        }
        ThreadDispatcher.getInstance().postWithOptions(this, threadId, atFront, delayMillis, replaceExisting);
    }
}
