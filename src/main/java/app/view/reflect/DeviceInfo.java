/*
 * Static lookups of device, locale, screen and package facts, plus the distinct-id setup that
 * event properties use. initDistinctId picks an id. saveDistinctId writes the id and its type to
 * preferences and to the in-memory session, and getDistinctIdInfo reads back the session id
 * together with the stored type. Package lookups go through getPackageInfo, which turns a missing
 * package into null so the version getters return "" or 0.
 */
package app.view.reflect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.analytics.lifecycle.SessionStore;
import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * Device and app facts for the event properties, and the distinct-id rules: an id the app sets
 * wins, else the stored one, else the Android id, else a random UUID. The id is stored with its
 * type under "distinct_id" / "distinct_id_type".
 */
public final class DeviceInfo {

    /**
     * Type codes stored under distinct_id_type. USER marks an id the app set; the other two record
     * which fallback initDistinctId used.
     */
    public static final int DISTINCT_ID_TYPE_USER = 1;
    public static final int DISTINCT_ID_TYPE_ANDROID_ID = 2;
    public static final int DISTINCT_ID_TYPE_UUID = 3;

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /** A new session id. */
    public static String getAppId() {
        // Returns a new random id on every call, so a caller must keep it to reuse it.
        return generateUuid();
    }

    /** Chooses a distinct id when none is stored yet, stores it and reports success. */
    public static void initDistinctId() {
        // Tries the Android id first. If that is empty, it uses a UUID stored under "UUID", or
        // else a new one; both fallbacks record type UUID.
        String id = DeviceIdGenerator.getAndroidId(SolarEngine.getInstance().getContext());
        int type = DISTINCT_ID_TYPE_ANDROID_ID;
        if (ValueChecks.isEmpty(id)) {
            id = SolarPreferences.getString("UUID");
            if (ValueChecks.isEmpty(id)) {
                id = generateUuid();
            }
            type = DISTINCT_ID_TYPE_UUID;
        }
        saveDistinctId(id, type);
        // The callback receives 0 after the id is saved; a null callback is skipped.
        SessionStore callback = SolarEngine.getInstance().getErrorCallback();
        if (ValueChecks.isNotNull(callback)) {
            callback.onResult(0);
        }
    }

    /**
     * Writes preferences and the session together, so getDistinctIdInfo and event properties see
     * the same id.
     */
    public static void saveDistinctId(String id, int type) {
        SolarPreferences.putString("distinct_id", id);
        SolarPreferences.putInt("distinct_id_type", type);
        SolarEngine.getInstance().getSessionData().setDistinctId(id);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashMap getDistinctIdInfo() {
        HashMap info = new HashMap();
        info.put("distinctId", SolarEngine.getInstance().getSessionData().getDistinctId());
        // -1 when no type has ever been stored.
        info.put("distinctIdType", SolarPreferences.getInt("distinct_id_type", -1));
        return info;
    }

    /** Wall-clock time of the last boot, in milliseconds. */
    public static String getBootTime() {
        // Example: a wall clock of 1,000,000 ms and 400,000 ms since boot give 600,000. Changing
        // the wall clock shifts the result.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale() {
        // Returns only the country code, not a full locale tag.
        return Locale.getDefault().getCountry();
    }

    /** The offset from UTC in hours, e.g. "8" or "-5.5". */
    public static String getTimeZoneOffset() {
        // The raw offset ignores daylight saving. Example: 19,800,000 ms gives 5.5 and "5.5";
        // 28,800,000 ms gives 8.0, which equals its rint, so "8".
        double hours = TimeZone.getDefault().getRawOffset() / 3600000.0;
        return hours == Math.rint(hours) ? String.valueOf((int) hours) : String.valueOf(hours);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static boolean isTablet(Context context) {
        // True for large and extra-large screen layouts.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns "" when package info is missing.
        return ValueChecks.isNull(info) ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode exists from API level 28 on.
        return ValueChecks.isNull(info) ? 0 : info.getLongVersionCode();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into plain text.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** A manifest meta-data value of the application, "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Non-string values such as numbers come back as text through String.valueOf.
            if (ValueChecks.isNotNull(metaData) && ValueChecks.isNotNull(metaData.get(key))) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup error is logged, and the method falls through to the empty result.
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
        return "";
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, which the version getters check for.
            return null;
        }
    }
}
