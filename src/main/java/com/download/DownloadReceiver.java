/*
 * Handles the broadcast sent when a download notification is tapped. It tries every String extra
 * as a key into NotificationHelper. For the first key whose file exists, it opens the file and
 * cancels that notification; if no key matches, it only logs. Opening goes through FileProvider,
 * so the receiving app gets a content URI with read permission instead of a file path.
 */
package com.download;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

import analytics.model.Logger;
import app.message.dispatch.notification.NotificationHelper;

/**
 * Receives the tap on a download notification. When the notification's download has finished
 * (NotificationHelper holds its file), the file is opened (an APK goes to the installer) through
 * the app's FileShareProvider and the notification is removed.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        NotificationHelper helper = NotificationHelper.getInstance(context);
        // The extra's name doesn't matter. Any String extra is tried, and the first one that maps
        // to an existing file wins.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            File file = helper.getFile((String) value);
            // A null or missing file means that download has not finished, so the loop moves on to
            // the next extra.
            if (file != null && file.exists()) {
                open(context, file);
                helper.cancelNotificationByKey((String) value);
                return;
            }
        }
        Logger.logDebug(TAG, "download not finished yet");
    }

    private void open(Context context, File file) {
        // The authority must match the provider declared as package name plus ".fileprovider";
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent view = new Intent(Intent.ACTION_VIEW);
        // An APK is given the installer's MIME type. Other files take their type from the
        // provider, so an image, for example, opens in a viewer.
        view.setDataAndType(uri, file.getName().endsWith(".apk")
                ? "application/vnd.android.package-archive" : context.getContentResolver().getType(uri));
        // NEW_TASK is needed because a receiver's context is not an activity. The read grant lets
        // the opening app read the content URI.
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(view);
        } catch (ActivityNotFoundException e) {
            Logger.logDebug(TAG, "no app opens " + file);
        }
    }
}
