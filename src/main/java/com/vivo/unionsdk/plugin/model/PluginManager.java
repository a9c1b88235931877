/*
 * Process-wide singleton that keeps a single plugin record as a JSON string under one preferences
 * key. getPlugin parses that string on each read, and savePlugin replaces it.
 */
package com.vivo.unionsdk.plugin.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The installed plugin, kept as JSON in the SDK's preferences.
 */
public class PluginManager {
    private static final String KEY_PLUGIN = "plugin";
    private static volatile PluginManager instance;
    private final SharedPreferences prefs;

    private PluginManager(Context context) {
        // The application context keeps no activity alive; with a fixed file name and key there is
        // only ever one stored record.
        prefs = context.getApplicationContext().getSharedPreferences("vivo_union_plugin", Context.MODE_PRIVATE);
    }

    public static PluginManager getInstance(Context context) {
        // Double-checked locking; only the first caller's context is used.
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }

    public PluginInfo getPlugin() {
        String json = prefs.getString(KEY_PLUGIN, null);
        // Nothing saved yet gives null, not an empty record.
        return json == null ? null : PluginInfo.fromJson(json);
    }

    public void savePlugin(PluginInfo info) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getPlugin sees the new record.
        prefs.edit().putString(KEY_PLUGIN, PluginInfo.toJson(info)).apply();
    }
}
