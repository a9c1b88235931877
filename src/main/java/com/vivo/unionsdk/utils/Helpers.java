/*
 * Static helpers for package and version facts, process identity, device checks, opening a browser
 * and lenient string parsing. Version lookups go through packageInfo(), which turns a missing
 * package or a PackageManager failure into null, so callers get -1 or an empty string rather than
 * an exception. No state is kept between calls.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.List;

public class Helpers {

    /**
     * RuntimeException is caught as well as a missing package, so every lookup failure becomes
     * null.
     */
    private static PackageInfo packageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    // The installed version of a package, -1 when it is not installed.
    public static int getAppVersionCode(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return -1;
        }
        PackageInfo info = packageInfo(context, pkg);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context, String pkg) {
        // Null context, empty package name, missing package and a package without a versionName
        // all give "", never null.
        PackageInfo info = context == null || TextUtils.isEmpty(pkg) ? null : packageInfo(context, pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    // "package:versionCode:versionName" of the game
    public static String formatPackageVersion(Context context) {
        String pkg = context.getPackageName();
        // Example: version code 12 and name 1.2.0 give com.example.game:12:1.2.0; a failed lookup
        // gives com.example.game:-1: instead.
        return pkg + ":" + getAppVersionCode(context, pkg) + ":" + getAppVersionName(context, pkg);
    }

    /**
     * API 28 and later answer directly; earlier versions scan the running processes for this pid
     * and fall back to the package name, which is the main process's default name.
     */
    public static String getCurrentProcessNameNew(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getRunningAppProcesses can return null, hence the check.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }

    // SHA-256 (hex) of the certificate an APK file is signed with; null if it can't be read.
    public static String getSignatureSha256(String apkPath) {
        try {
            // Relies on SdkBootstrap's context; any exception from it or from parsing the archive
            // is caught below and gives null.
            Context context = com.vivo.unionsdk.SdkBootstrap.getContext();
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signer's certificate is hashed; the hex is built as in
            // FileUtils.digest, 64 lowercase characters.
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isVivoMobile() {
        // Either the manufacturer or the brand may match, ignoring case, so VIVO or Vivo also
        // counts.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    // The SDK runs inside a third-party game (not inside vivo's own game centre).
    public static boolean isThirdApp() {
        return true;
    }

    // The SDK runs as a plugin APK the loader put in a class loader of its own.
    public static boolean isDynamicEnv() {
        // True only for a DexClassLoader or a subclass; PathClassLoader and InMemoryDexClassLoader
        // are not subclasses and give false.
        return Helpers.class.getClassLoader() instanceof dalvik.system.DexClassLoader;
    }

    public static boolean isFullScreen(Activity activity) {
        // Reads only FLAG_FULLSCREEN on the window's attributes; modes set through system UI
        // visibility flags are not seen here.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void killCurrentProcess() {
        // killProcess on the own pid normally ends the process at once; System.exit runs only if
        // it returns.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static void openByBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK opens the browser in a task of its own rather than in the game's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e("Helpers", "no browser for " + url, e);
        }
    }

    /**
     * Surrounding whitespace is trimmed; null, empty, non-numeric or out-of-int-range text gives
     * def, e.g. " 42 " -> 42 and "4x" -> def.
     */
    public static int stringToInt(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean stringToBoolean(String s, boolean def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        // def covers only null or empty text; anything else that is not "true" in any case or "1"
        // gives false, e.g. "yes" -> false even when def is true.
        return "true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim());
    }
}
