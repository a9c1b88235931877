/*
 * Runs work on three executors owned by one shared instance. post and postDelayed wrap a Runnable
 * in a Task that waits, logs its priority and then runs it. submit hands each Task to execute,
 * which picks a pool by mode number, and submit always picks the cached one.
 */
package ooo0o.ooOO0O.ooo0o.OOooO0O0.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.pay.base.util.common.LogUtil;
import app.crypto.StringDecoder;

/**
 * The type Thread pool manager.
 */
public class ThreadPoolManager {
    public ExecutorService fixedPool = null;

    public ExecutorService cachedPool = null;

    public ExecutorService singlePool = null;

    /**
     * Each construction starts its own three pools: a fixed pool of two threads, a cached pool and
     * a single-thread executor.
     */
    public ThreadPoolManager() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }

    /**
     * Get instance thread pool manager.
     *
     * @return the thread pool manager
     */
    public static ThreadPoolManager getInstance() {
        // The JVM initializes Holder once, so concurrent first calls all get the same instance.
        return Holder.getInstance();
    }

    /**
     * Post.
     *
     * @param runnable the runnable
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * Post delayed.
     *
     * @param runnable the runnable
     * @param delay    the delay
     */
    public void postDelayed(final Runnable runnable, final long delay) {
        // A null runnable is ignored without any error.
        if (runnable != null) {
            Task task = new Task() {
                @Override
                public void execute() {
                    try {
                        // The wait happens on the pool thread, so a delayed task occupies a
                        // cached-pool thread while it sleeps; post passes 0, which returns at
                        // once, and an interrupt ends the wait early while the runnable still
                        // runs.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String msg = StringDecoder.decode(new byte[]{}, 26) + getPriority();
                    LogUtil.log(StringDecoder.decode(new byte[]{}, 46), msg);
                    runnable.run();
                }
            };
            // Priority is the current time in whole seconds, so 1,234,567,890,123 ms becomes
            // 1,234,567,890, which is within int range; here it is only logged.
            task.setPriority(new Long(System.currentTimeMillis() / 1000).intValue());
            submit(task);
        }
    }

    /**
     * Execute.
     *
     * @param task the task
     * @param mode the mode
     */
    public void execute(Task task, int mode) {
        ExecutorService pool = null;
        // Mode 1 selects the single-thread pool, 2 the cached pool and 3 the two-thread pool; any
        // other value drops the task without error.
        switch (mode) {
            case 1:
                pool = singlePool;
                break;
            case 2:
                pool = cachedPool;
                break;
            case 3:
                pool = fixedPool;
                break;
            default:
                return;
        }

        pool.execute(task);
    }

    /**
     * Submit.
     *
     * @param task the task
     */
    public void submit(Task task) {
        execute(task, 2);
    }

    public static final class Holder {
        public static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

        public static ThreadPoolManager getInstance() {
            return INSTANCE;
        }
    }
}
