/*
 * Keeps a lazily created singleton that starts one HandlerThread for each id in threadIds and
 * pairs the main looper with threadIdMain. It maps each dispatcher id to its Handler and each Java
 * thread id back to its dispatcher id. Callers post Runnables by dispatcher id, and an unknown id
 * is ignored. release quits every non-main looper and drops the instance, so the next getInstance
 * call builds fresh threads.
 */
package com.vivo.mobilead.antifraud.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import obfuscation.runtime.strings.cipher.decoder.PrimaryStringDecoder;

public class ThreadDispatcher {

    private static int threadIdIo = 1;

    private static int threadIdNetwork = 2;

    private static int threadIdMain = 3;

    private static int threadIdCompute = 4;

    private static int threadIdWork = 6;

    private static int threadIdLow = 7;

    /**
     * threadIdMain is left out because its Handler wraps the existing main looper instead of a new
     * thread.
     */
    private static int[] threadIds = new int[]{threadIdIo, threadIdNetwork, threadIdCompute, threadIdWork, threadIdLow};
    private Map<Long, Integer> idByThreadId = new HashMap<>();
    private SparseArray<Handler> handlersById = new SparseArray<>();

    private ThreadDispatcher() {
        for (int id : threadIds) {

            // Each thread name ends with its dispatcher id, for example the suffix 4 for
            // threadIdCompute.
            HandlerThread thread = new HandlerThread(PrimaryStringDecoder.decode(new byte[]{}, 229) + id);
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            // getLooper blocks until the started thread has prepared its looper, so the thread id
            // read here is always available.
            idByThreadId.put(thread.getLooper().getThread().getId(), id);
            handlersById.put(id, handler);
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        idByThreadId.put(mainHandler.getLooper().getThread().getId(), threadIdMain);
        handlersById.put(threadIdMain, mainHandler);
    }

    private int idForThreadId(long threadId) {
        Integer id = idByThreadId.get(threadId);
        // Unboxing throws NullPointerException when the current thread belongs to neither the
        // dispatcher's threads nor the main thread.
        return id;
    }

    private static ThreadDispatcher instance;

    public synchronized static void release() {

        if (instance != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            // The main looper is skipped because Android does not allow the main thread's looper
            // to quit.
            for (Map.Entry<Long, Integer> entry : instance.idByThreadId.entrySet()) {
                // 不退出主线程
                if (entry.getKey() != mainHandler.getLooper().getThread().getId()) {

                    Handler h = instance.getHandler(entry.getValue());
                    h.removeCallbacksAndMessages(null);
                    // quitSafely exists only from API 18 and still runs messages that are already
                    // due, whereas quit drops every pending message.
                    if (Build.VERSION.SDK_INT >= 18) {
                        h.getLooper().quitSafely();
                    } else {
                        h.getLooper().quit();
                    }
                }
            }

            instance.idByThreadId.clear();
            instance.handlersById.clear();
            // After the instance is cleared, getInstance creates new threads instead of reusing
            // the ones that were quit.
            instance = null;
        }
    }

    public synchronized static ThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (ThreadDispatcher.class) {
                if (instance == null) {
                    instance = new ThreadDispatcher();

                }
            }
        }
        return instance;
    }

    private static String emptyString = "";

    public final int getCurrentThreadId() {
        return idForThreadId(Thread.currentThread().getId());
    }

    public final Handler getHandler(int threadId) {
        return handlersById.get(threadId);
    }

    public final void post(Runnable runnable, int threadId) {
        postWithOptions(runnable, threadId, false, 0, false);
    }

    public final void postDelayed(Runnable runnable, int threadId, long delayMillis, boolean replaceExisting) {
        postWithOptions(runnable, threadId, false, delayMillis, replaceExisting);
    }

    /**
     * @param atFront       立即插入消息队列最前端
     * @param replaceExisting 从消息队列尝试移除runnable
     */
    public final void postWithOptions(Runnable runnable, int threadId, boolean atFront, long delayMillis, boolean replaceExisting) {
        Handler handler = getHandler(threadId);
        if (handler == null) {
            return;
        }

        // removeCallbacks matches the Runnable by identity, so only earlier posts of this same
        // object are removed before it is queued again.
        if (replaceExisting) {
            handler.removeCallbacks(runnable);
        }

        // Posting at the front of the queue ignores delayMillis.
        if (atFront) {
            handler.postAtFrontOfQueue(runnable);
        } else {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
