/*
 * Forwards post3 and submit to ThreadUtil, and submit returns ThreadUtil's Future to the caller.
 */
package com.vivo.mobilead.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ThreadExecutor {
    public static void post3(Runnable runnable) {
        ThreadUtil.post3(runnable);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return ThreadUtil.submit(task);
    }
}
