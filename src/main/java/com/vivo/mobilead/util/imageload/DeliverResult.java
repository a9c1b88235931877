package com.vivo.mobilead.util.imageload;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

// Hands an image found in the cache to the listener: a bitmap, else a GIF's bytes or file.
public class DeliverResult extends SafeRunnable {
    private final ImageLoadRunnable runnable;
    private final byte[] bytes;
    private final File file;
    private final Bitmap bitmap;

    public DeliverResult(ImageLoadRunnable runnable, byte[] bytes, File file, Bitmap bitmap) {
        this.runnable = runnable;
        this.bytes = bytes;
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void safelyRun() {
        // With no listener there is nothing to deliver.
        if (runnable.listener == null) {
            return;
        }
        // A bitmap is preferred. Without one, the bytes and file are passed on as they are, and
        // either may be null.
        if (bitmap != null) {
            runnable.listener.onSuccess(runnable.url, bitmap);
        } else {
            runnable.listener.onFileLoaded(runnable.url, bytes, file);
        }
    }
}
