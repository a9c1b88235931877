/*
 * Keeps string key/values in a private preferences file named "vivo_union_config"; get and
 * getString read the same entry and return the default when it is absent. putAll writes every
 * entry through one editor and applies them together, so later reads see the new values right away
 * while the disk write finishes in the background.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The remote config's key/values, kept in the SDK's preferences.
 */
public class ConfigStore {
    private final SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_union_config", Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
