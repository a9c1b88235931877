package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.net.ResponseListener;

import java.io.File;

// Paths of the creative resource files the SDK keeps, and the log of the creative ids an ad config names.
public class AdReporter {
    private static final String DIR_NAME = "vivo_ad_creative";

    /**
     * Returns at once without a context, app id and position id. Otherwise it only logs the pair
     * and answers the listener with true, so a listener never gets false from here.
     */
    public static void report(Context context, String appId, String posId, ResponseListener<Boolean> listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return;
        }
        LogUtil.logDebug("AdReporter", "creative of " + appId + "/" + posId);
        if (listener != null) {
            listener.onResult(Boolean.TRUE);
        }
    }

    // The folder of the creative files.
    public static String getCacheDir(Context context) {
        return new File(context.getFilesDir(), DIR_NAME).getAbsolutePath();
    }

    // The file a resource is kept in: its name, else the URL's hash.
    public static String getFilePath(Context context, String url, String name) {
        // With no name, the URL's hash names the file, so one URL always maps to one file. With
        // neither, the path is an empty string.
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            name = String.valueOf(url.hashCode());
        }
        return getCacheDir(context) + File.separator + name;
    }

    /**
     * Creates the folder on first use and leaves an existing one as it is.
     */
    public static void prepareCacheDir(Context context) {
        File dir = new File(getCacheDir(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
