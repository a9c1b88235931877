package com.vivo.mobilead.util.imageload;

import com.vivo.mobilead.util.threads.SafeRunnable;

// Drops a finished load from the loader's running tasks.
public class NotifyFinished extends SafeRunnable {
    private final ImageLoadRunnable runnable;

    public NotifyFinished(ImageLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void safelyRun() {
        // Once the URL is gone, the next request for it starts a new load instead of attaching to
        // this one.
        ImageLoader.getTasks().remove(runnable.url);
    }
}
