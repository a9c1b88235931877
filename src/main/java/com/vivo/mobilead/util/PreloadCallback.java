/*
 * Listener given to the AdRequest that PreloadTask submits. It forwards the first outcome to the
 * task's listener on the main thread. The task's finished flag makes it drop any later outcome,
 * whether from the request or from the task's timeout path.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.net.AdLoadListener;
import com.vivo.mobilead.util.threads.SafeRunnable;

public class PreloadCallback implements AdLoadListener {
    public final PreloadTask task;

    public PreloadCallback(PreloadTask parentTask) {
        this.task = parentTask;
    }

    @Override
    public void onSuccess() {
        if (!PreloadTask.isFinished(this.task)) {
            PreloadTask.setFinished(this.task,true);
            if (task.adData != null) {
                // On success, before the listener is notified, the ad's expire time is set to the
                // DiskCache file size recorded for the task's url.
                task.adData.setExpireTime(DiskCache.getInstance().getFileSize(task.url));
            }

            MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    task.listener.onSuccess();
                }
            });
        }
    }

    @Override
    public void onFailure(final AdError error) {
        if (!PreloadTask.isFinished(this.task)) {
            PreloadTask.setFinished(this.task,true);
            MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    task.listener.onFailure(error);
                }
            });
        }

    }
}
