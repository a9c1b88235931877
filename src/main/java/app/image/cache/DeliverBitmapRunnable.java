/*
 * Main-thread runnable that hands a DiskLoadTask's decoded bitmap to that task's callback under
 * its url, printing and swallowing anything the callback throws.
 */
package app.image.cache;

import android.graphics.Bitmap;

public class DeliverBitmapRunnable implements Runnable {

    public final DiskLoadTask task;
    public final Bitmap bitmap;

    public DeliverBitmapRunnable(DiskLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            this.task.callback.onBitmap(this.task.url, this.bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
