/*
 * Stores and reads values in one private preferences file, choosing the typed SharedPreferences
 * getter or putter by the runtime class of the default or the value. Boolean, Integer, Long and
 * Float map to their own types, and anything else goes through toString as a string.
 */
package app.floatball.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the app's shared preferences; the type follows the default value (or the value
 * put).
 */
public class SharedPrefs {

    private static final String FILE = "float_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A value stored under the key with another type reads as the default.
     */
    public static Object get(Context context, String key, Object def) {
        try {
            return read(prefs(context), key, def);
        } catch (ClassCastException e) {
            // The typed getters throw ClassCastException on a type mismatch, and catching it here
            // is what turns that case into def.
            return def;
        }
    }

    private static Object read(SharedPreferences prefs, String key, Object def) {
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return prefs.getFloat(key, (Float) def);
        }
        // Any other default reads as a string: get(ctx, "k", 1.5) with a Double default returns a
        // String, which is "1.5" when the key is unset.
        return prefs.getString(key, def == null ? null : def.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // For example, put(ctx, "k", 2.5) stores the string "2.5", and a later get with a
            // Float default reads that back as the default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates memory at once and writes the file in the background.
        editor.apply();
    }
}
