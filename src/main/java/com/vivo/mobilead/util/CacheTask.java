/*
 * Reads a downsampled bitmap for a key and slot from the disk cache on the thread running the
 * task, and reports it to the callback on the main thread at most once. A delayed main-thread post
 * fires after 100 ms and reports null. Whichever of the read and the delayed post reaches
 * onBitmapLoaded first is delivered, and the later one is dropped by the loading flag.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.unified.base.callback.ResultCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

public class CacheTask extends SafeRunnable {
    private String key;
    private int slot;
    private ResultCallback callback;
    /**
     * Set by the first onBitmapLoaded call so the other path cannot deliver a second result.
     */
    private boolean loading = false;

    public CacheTask(String key, int slot, ResultCallback callback) {
        this.key = key;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void safelyRun() {
        // The timer starts before the disk read, so a read slower than 100 ms delivers null to the
        // callback.
        scheduleLoad();
        final Bitmap bitmap = DiskCache.getInstance().getBitmapSampled(key, slot);
        onBitmapLoaded(bitmap);
    }

    private void scheduleLoad() {
        MainThreadPoster.getInstance().runOnMainThreadDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                onBitmapLoaded(null);
            }
        }, 100L);
    }

    /**
     * Synchronized because the worker thread and the main-thread timer both call this, and the
     * flag check and set must not interleave.
     */
    private synchronized void onBitmapLoaded(final Bitmap bitmap) {
        //不重复回调
        if (callback != null && !loading) {
            loading = true;
            MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    //载入缓存得到的bitmap
                    callback.onResult(key, bitmap);
                    //令其它循环线程的此项任务回调中的callback取不到callback对象
                    callback = null;
                }
            });
        }
    }
}
