package com.vivo.mobilead.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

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
            return size <= 0 || (info.sourceDir != null && new File(info.sourceDir).length() == size);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
