package com.vivo.mobilead.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.manager.AppManager;

import java.io.File;

// Checks of the APKs an ad offers.
public class AdPackageChecker {
    // Whether the app came with the system, in the size the ad names (size 0: any size).
    public static boolean isPreInstalled(Context context, String packageName, long size) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return false;
            }
            // A size of 0 or less accepts any size. Otherwise the APK on disk must match to the
            // byte, so a build of another size does not count.
            return size <= 0 || (info.sourceDir != null && new File(info.sourceDir).length() == size);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Three days: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms.
     */
    private static final long CACHE_AGE_MS = 3L * 24 * 60 * 60 * 1000;

    // Whether the APK of the app lies downloaded, whole (size 0: any size).
    public static boolean isDownloaded(Context context, String key, long size) {
        return isApkValid(context, key, size);
    }

    public static boolean isApkValid(Context context, String key, long size) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        File file = new File(getApkPath(context, key));
        // An empty file never counts, even when size is 0.
        return file.isFile() && file.length() > 0 && (size <= 0 || file.length() == size);
    }

    // The id of the download of this URL the download library still knows (a paused one), else -1.
    public static long findDownloadId(String adId, String url) {
        return DownloadManager.getInstance().findId(url);
    }

    // Where the download of the key (its URL) is written: the app's files, downloads/<file name>.
    public static String getApkPath(Context context, String key) {
        // context must not be null.
        return new File(new File(context.getFilesDir(), "downloads"), getFileName(key)).getPath();
    }

    public static String getFileName(String key) {
        // The name is the key's hash in hex, e.g. a hash of 255 gives ff.apk and -1 gives
        // ffffffff.apk. A null key hashes as the string "null", and keys with equal hashes share
        // one file.
        return Integer.toHexString(String.valueOf(key).hashCode()) + ".apk";
    }

    public static void deleteApk(String key) {
        Context context = AppManager.getInstance().getContext();
        if (context != null && !TextUtils.isEmpty(key)) {
            new File(getApkPath(context, key)).delete();
        }
    }

    // Drops APKs left in the download folder for longer than three days.
    public static void clearCache() {
        Context context = AppManager.getInstance().getContext();
        File[] files = context == null ? null : new File(context.getFilesDir(), "downloads").listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Goes by last-modified time, and every file in the folder is subject to it, not only
            // APKs.
            if (now - file.lastModified() > CACHE_AGE_MS) {
                file.delete();
            }
        }
    }
}
