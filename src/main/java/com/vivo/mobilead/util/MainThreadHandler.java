/*
 * One shared instance whose runOnMainThread only forwards the runnable to MainThreadPoster's
 * method of the same name.
 */
package com.vivo.mobilead.util;

public class MainThreadHandler {
    private static final MainThreadHandler INSTANCE = new MainThreadHandler();

    public static MainThreadHandler getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable runnable) {
        MainThreadPoster.getInstance().runOnMainThread(runnable);
    }
}
