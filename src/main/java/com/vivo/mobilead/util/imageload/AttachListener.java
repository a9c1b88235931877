package com.vivo.mobilead.util.imageload;

import com.vivo.mobilead.util.threads.SafeRunnable;

// Adds the listener to the load of the same URL that is already running; loads again when that one has finished.
public class AttachListener extends SafeRunnable {
    private final ImageLoadRunnable runnable;

    public AttachListener(ImageLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void safelyRun() {
        // A running task for the URL takes the listener, so the image is fetched once. With none
        // running, a new load starts.
        ImageLoadTask task = ImageLoader.getTasks().get(runnable.url);
        if (task != null) {
            task.addCallback(runnable.listener);
        } else {
            runnable.loader.load(runnable.url, runnable.listener);
        }
    }
}
