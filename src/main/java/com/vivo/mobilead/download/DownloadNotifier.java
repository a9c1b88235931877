/*
 * Shows and clears the single progress notification of an ad download, using the context held by
 * AppManager; both calls do nothing while that context is unset. Each showProgress posts under the
 * same id, so it replaces the previous notification, and cancel removes it.
 */
package com.vivo.mobilead.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.vivo.mobilead.manager.AppManager;

// The notification of the ad download in progress: the app's name and how far it has come.
public class DownloadNotifier {
    private static final DownloadNotifier INSTANCE = new DownloadNotifier();
    /**
     * One id for every download, so at most one progress notification exists at a time.
     */
    private static final int NOTIFICATION_ID = 0x7d1;
    private static final String CHANNEL_ID = "vivo_ad_download";

    public static DownloadNotifier getInstance() {
        return INSTANCE;
    }

    public void showProgress(long percent, String appName) {
        NotificationManager manager = getManager();
        if (manager == null) {
            return;
        }
        Context context = AppManager.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is needed on Android 8.0 and later; creating a channel that already
            // exists does nothing, so doing it on each update changes nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(appName)
                .setContentText(percent + "%")
                .setProgress(100, (int) percent, false)
                .setOngoing(percent < 100);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancel() {
        NotificationManager manager = getManager();
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private NotificationManager getManager() {
        Context context = AppManager.getInstance().getContext();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
