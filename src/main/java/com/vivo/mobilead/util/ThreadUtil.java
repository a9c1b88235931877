/*
 * Routes Runnables to a dedicated HandlerThread started at class load, to one of two separate
 * cached thread pools, or to the main looper. Static setup runs in source order and starts the
 * thread before its Handler is built from its looper, so the posting methods work once the class
 * has loaded.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecryptor;

public class ThreadUtil {
  private static HandlerThread handlerThread =
      new HandlerThread(StringDecryptor.decrypt(new byte[] {}, 91));
  private static ExecutorService threadPool;
  static {
    // 5 is Java's normal thread priority. start must come before getLooper, which waits for the
    // looper of a started thread.
    handlerThread.setPriority(5);
    handlerThread.start();
    threadPool = Executors.newCachedThreadPool();
  }
  private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
  private static Handler handler;
  /**
   * The holder class builds the main-thread Handler on the first getHandler call, and class
   * initialization ensures a single instance.
   */
  public static class MainHandlerHolder {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
      return mainHandler;
    }
  }
  static {
    new ThreadPoolExecutor(1, 8, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    handler = new Handler(handlerThread.getLooper());
  }
  public static void postDelayed(Runnable runnable, long delay) {
    // 已在工作线程中且无延迟时直接执行
    if (delay <= 0 && handlerThread.getThreadId() == android.os.Process.myTid()) {
      runnable.run();
    } else {
      handler.postDelayed(runnable, delay);
    }
  }
  public static void executeOnBackground(Runnable runnable) {

    cachedThreadPool.execute(runnable);
  }
  public static void executeOnThreadPool(Runnable runnable) {
    threadPool.execute(runnable);
  }

  public static void postToMainThread(Runnable runnable) {
    MainHandlerHolder.getHandler().post(runnable);
  }
  public static void runOnHandlerThread(Runnable runnable) {
    postDelayed(runnable, 0L);
  }

  public static void post3(Runnable runnable) {
    runOnHandlerThread(runnable);
  }

  /**
   * Removes only runnables still pending in the handler thread's queue, not those already run
   * inline or handed to a pool.
   */
  public static void removeCallbacks(Runnable runnable) {
    handler.removeCallbacks(runnable);
  }

  public static <T> Future<T> submit(Callable<T> task) {
    return threadPool.submit(task);
  }
}
