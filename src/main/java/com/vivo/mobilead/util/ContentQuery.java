package com.vivo.mobilead.util;

import com.vivo.mobilead.manager.AppManager;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// The list of the user's installed apps, read off the calling thread; empty when it takes longer than the wait.
public class ContentQuery {
    private static final ContentQuery INSTANCE = new ContentQuery();

    public static ContentQuery getInstance() {
        return INSTANCE;
    }

    /**
     * Waits at most timeoutMs. On timeout, interruption or a failure in the read, it cancels the
     * task, interrupting it, and returns an empty string.
     */
    public String getWithTimeout(int timeoutMs) {
        Future<String> future = ThreadUtil.submit(new Callable<String>() {
            @Override
            public String call() {
                return AppInfoUtils.getInstalledPackageNames(AppManager.getInstance().getContext());
            }
        });
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            return "";
        }
    }
}
