/*
 * Shows, updates and cancels download-style notifications keyed by a caller string, mapping each
 * key to an int notification id through a hash. showNotification has to run first: it records the
 * key-to-id pair in notificationIds and stores the builder, plus the RemoteViews when the custom
 * layout is used, which updateProgress and showCompletion later reuse. Finished files are kept in
 * files by key, are read back with getFile and are dropped by cancelNotificationByKey. One
 * instance is shared through getInstance, and its builder field holds only the most recently built
 * notification.
 */
package app.message.dispatch.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.download.DownloadReceiver;
import com.yysg.jgjdj.vivo.R;

import java.io.File;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NotificationHelper {
    public NotificationManager notificationManager;
    public static NotificationHelper instance;

    public Notification notification;
    public int iconRes = R.drawable.d4m;

    public Context context;
    public HashMap<String, File> files;
    public HashMap<String, String> notificationIds;


    /**
     * Creates the shared instance with the first context passed; contexts passed on later calls
     * are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public NotificationHelper(Context ctx) {
        notificationManager = (NotificationManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, 17));
        context = ctx;
        notificationIds = new HashMap<>();
        files = new HashMap<>();
    }

    /**
     * Hashes the key's bytes in the platform default charset, masks the hash to 32 bits and casts
     * it to int; hashBytes keeps the value below 2^28, so the id is non-negative, e.g. "ab" gives
     * (97<<4)+98 = 1650.
     */
    public final int toNotificationId(String notificationID) {
        long res = hashBytes(notificationID.getBytes()) & 0xFFFFFFFFL;
        return (int) res;
    }

    public void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationIds.remove(String.valueOf(notificationId));
        }
    }
    /**
     * Set only when the custom layout is built; while it is non-null, progress and completion
     * update its views instead of the builder's text.
     */
    public RemoteViews remoteViews;
    public NotificationCompat.Builder builder;
    /**
     * Does nothing until showNotification has created a builder, and skips posting for an unknown
     * key; the builder holds this same RemoteViews object, so view changes made here appear in the
     * next build().
     */
    public void updateProgress(int progress, String notificationID) {
        if (notificationManager == null || builder == null) {
            return;
        }
        if (remoteViews != null) {
            // While progress runs, the progress bar is shown and the content text line is hidden.
            remoteViews.setViewVisibility(R.id.wni, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bj2, View.GONE);
            remoteViews.setProgressBar(R.id.wni, 100, progress, false);
        } else {

            builder.setContentText(progress + StringDecryptor.decrypt(new byte[]{}, 206))
                    .setProgress(100, progress, false);
            // At 100 or more, the percentage text just set is replaced by a completion text.
            if (progress >= 100) {
                builder.setContentText(StringDecoder.decode(new byte[]{}, 41));
            }
        }
        String id = notificationIds.get(notificationID);


        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The stored id is the decimal string written by showNotification, so parseInt turns it
        // back into the same int.
        notificationManager.notify(Integer.parseInt(id), builder.build());
    }

    // Shift-and-fold hash over the bytes
    public long hashBytes(byte[] bytes) {
        long hash = 0;
        // Bytes are widened with sign extension, and b & 0xff restores the 0–255 value before it
        // is added.
        for (int b : bytes) {
            hash = (hash << 4) + (b & 0xff);
            // Any bits at position 28 or above are folded back in at bits 4 and up and then
            // cleared, so the hash never reaches 2^28 between bytes.
            long g = hash & ~0xfffffffL;
            if (g != 0) {
                hash ^= g >> 24;
                hash ^= g;
            }
        }
        return hash;
    }
    /**
     * @param type 2 builds the custom layout, 3 keeps the current builder, any other value builds the simple one
     */
    public void showNotification(String title, String content,String notificationID, int mode, int type) {
        if (TextUtils.isEmpty(notificationID)) {
            return;
        }
        // Registering the key-to-id pair before building lets updateProgress, showCompletion and
        // cancelNotificationByKey find this notification later; showing the same key again yields
        // the same id.
        int notificationId = toNotificationId(notificationID);
        notificationIds.put(notificationID, String.valueOf(notificationId));

        // Type 3 reuses the builder from an earlier call; mode is passed through into the tap
        // intent.
        if (type == 2) {
            builder = buildCustomBuilder(context,notificationId, title, content, notificationID, iconRes, mode);
        } else if (type != 3) {
            builder = buildSimpleBuilder(context,notificationId, title, content, notificationID, iconRes, mode);
        }


        notification = builder.build();
        // Cancelling the id first and then notifying posts a fresh notification instead of
        // updating one already shown under this id.
        cancelNotification(notificationId);

        notificationManager.notify(notificationId, notification);
    }


    /**
     * Tapping sends a broadcast to DownloadReceiver with mode, id and the key as extras; the id
     * doubles as the PendingIntent request code, so each notification gets its own PendingIntent,
     * and FLAG_UPDATE_CURRENT refreshes its extras on repeat calls.
     */
    public final NotificationCompat.Builder buildSimpleBuilder(Context ctx, int id, String title, String text, String notificationID, int icon, int mode) {
        Intent intent = new Intent(ctx, DownloadReceiver.class);
        intent.setAction(StringDecryptor.decrypt(new byte[]{}, 232));
        intent.putExtra(StringDecoder.decode(new byte[]{}, 237), mode);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 31), id);
        intent.putExtra(StringDecoder.decode(new byte[]{}, 109), notificationID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android 8 and later a channel per id is registered at minimum importance with sound
        // and vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel(String.valueOf(id), title, importance);
            channel.setDescription(text);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        // The channel id matches the channel just created; ongoing keeps the notification from
        // being swiped away, and onlyAlertOnce stops re-posts from alerting again.
        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, String.valueOf(id))
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), icon))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        return b;
    }

    /**
     * Works like the simple builder, but it uses the custom layout, sends the key as the url extra
     * and stores the layout in remoteViews for later progress and completion updates.
     */
    public final NotificationCompat.Builder buildCustomBuilder(Context ctx, int id, String title, String content, String url, int icon, int mode) {
        RemoteViews contentView = remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.notification_style);
        contentView.setImageViewResource(R.id.mzp, icon);
        contentView.setTextViewText(R.id.bqx, title);
        contentView.setTextViewText(R.id.bj2, content);

        Intent intent = new Intent(ctx, DownloadReceiver.class);
        intent.setAction(StringDecoder.decode(new byte[]{}, 38));
        intent.putExtra(StringDecoder.decode(new byte[]{}, 15), mode);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 20), id);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 23), url);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel(String.valueOf(id), title, importance);
            channel.setDescription(content);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, String.valueOf(id))
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setChannelId(String.valueOf(id))
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), icon))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomContentView(contentView)
                .setContent(contentView)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(true);
        return b;
    }


    /**
     * Switches the current notification to a finished state, posts it again under the id
     * registered for uid, and remembers file for getFile; like updateProgress, it returns early
     * without a builder.
     */
    public void showCompletion(File file, String uid) {

        if (notificationManager == null || builder == null) {
            return;
        }
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.wni, View.GONE);
            remoteViews.setTextViewText(R.id.bqx, StringDecoder.decode(new byte[]{}, 50));
            remoteViews.setViewVisibility(R.id.bj2, View.VISIBLE);
            remoteViews.setProgressBar(R.id.wni, 100, 100, false);
        } else {
            builder.setContentText(StringDecryptor.decrypt(new byte[]{}, 109))
                    .setProgress(100, 100, false);
        }

        // Fallback id, replaced whenever uid has an entry in notificationIds.
        String id= StringDecoder.decode(new byte[]{}, 69);
        if (notificationIds != null && !TextUtils.isEmpty(uid) && notificationIds.containsKey(uid)) {
            // Prefer the id registered for this key
            id = notificationIds.get(uid);
        }



        if (!TextUtils.isEmpty(id)) {
            notificationManager.notify(Integer.parseInt(id), builder.build());
        }

        // The file is stored even when no notification was posted.
        files.put(uid, file);
    }

    /**
     * Cancels and forgets the notification for uid if one is registered, and drops the stored file
     * whenever a manager exists.
     */
    public void cancelNotificationByKey(String uid) {
        if (notificationManager != null) {
            String id = notificationIds.get(uid);
            if (!TextUtils.isEmpty(id)) {
                notificationManager.cancel(Integer.parseInt(id));
                notificationIds.remove(uid);
            }

            files.remove(uid);
        }
    }

    /**
     * Returns null when no file was recorded for uid or when it was removed by
     * cancelNotificationByKey.
     */
    public File getFile(String uid) {
        return files.get(uid);
    }
}
