/*
 * Wraps one private SharedPreferences file behind static getters and setters, plus an in-memory
 * string cache. The constructor, normally reached through getInstance(context), opens the file
 * once, and every accessor dereferences the static preferences field, so construction must come
 * first. Writes go through apply, which commits to disk asynchronously. Only the adid, distinct_id
 * and android_id keys are ever answered from the cache.
 */
package app.view.reflect;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import app.tracking.core.util.ValueChecks;

public class SolarPreferences {

    public static SharedPreferences preferences;
    /**
     * Filled by putString for the three identifier keys and by getCachedString for any key whose
     * stored value is non-empty.
     */
    public static HashMap<String, String> memoryCache = new HashMap<>();

    public SolarPreferences(Context context) {
        // The first context wins; later constructions leave the open file unchanged.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
        }
    }
    public static String getString(String k) {
        return preferences.getString(k, "");
    }

    public static String getString(String k, String defValue) {
        return preferences.getString(k, defValue);
    }

    public static void remove(String k) {
        // Dropping the cached entry makes getCachedString fall through to preferences, where the
        // key is now gone too.
        memoryCache.remove(k);
        preferences.edit().remove(k).apply();
    }

    public static void putString(String k, String e) {
        // An empty value is stored on disk but not placed in the cache.
        if ((k.equals("adid") || k.equals("distinct_id") || k.equals("android_id")) && ValueChecks.isNotEmpty(k) && ValueChecks.isNotEmpty(e)) {
            memoryCache.put(k, e);
        }
        preferences.edit().putString(k, e).apply();
    }

    // Identifier keys are served from the in-memory cache once a non-empty value has been seen.
    public static String getCachedString(String key, String defaultVal) {
        if(key.equals("adid") || key.equals("distinct_id") || key.equals("android_id")) {
            if(memoryCache.containsKey(key)) {
                return memoryCache.get(key);
            }
        }
        String value = preferences.getString(key, defaultVal);
        // A non-empty default is cached as well when the key is absent: getCachedString("adid",
        // "x") on an empty file returns "x", and later calls keep returning it.
        if (ValueChecks.isNotEmpty(value)) {
            memoryCache.put(key, value);
        }
        return value;
    }

    public static long getLong(String k) {
        // -1 marks an absent key; the install-attribution code tests for values > 0.
        return preferences.getLong(k, -1L);
    }

    public static long getLongOrDefault(String k, long defLong) {
        return preferences.getLong(k, defLong);
    }

    public static void putLong(String k, long e) {
        preferences.edit().putLong(k, e).apply();
    }

    public static boolean getBoolean(String k) {
        return preferences.getBoolean(k, false);
    }

    public static boolean getBooleanOrDefault(String k, boolean defBoolean){
        return preferences.getBoolean(k, defBoolean);
    }

    public static void putBoolean(String k, boolean e) {
        preferences.edit().putBoolean(k, e).apply();
    }

    public static int getInt(String k, int defInt) {
        return preferences.getInt(k, defInt);
    }

    public static void putInt(String k, int e) {
        preferences.edit().putInt(k, e).apply();
    }

    public static SolarPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SolarPreferences(context);
        }
        return instance;
    }

    /**
     * The instance made by init's getInstance(context); null before it.
     */
    public static SolarPreferences getInstance() {
        return instance;
    }

    public static SolarPreferences instance;
}
