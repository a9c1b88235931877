/*
 * Lazily created singleton that asks PluginManager for the installed plugin on every call, so it
 * reflects the record last saved.
 */
package com.vivo.unionsdk.plugin.model;

import android.content.Context;

/**
 * The installed plugin as the update request sees it.
 */
public class InstalledPluginStore {
    private static volatile InstalledPluginStore instance;
    private final PluginManager manager;

    /**
     * Only the first caller's context is used; later getInstance calls ignore theirs.
     */
    private InstalledPluginStore(Context context) {
        manager = PluginManager.getInstance(context);
    }

    public static InstalledPluginStore getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (InstalledPluginStore.class) {
                if (instance == null) {
                    instance = new InstalledPluginStore(context);
                }
            }
        }
        return instance;
    }

    public PluginInfo getPluginInfo() {
        return manager.getPlugin();
    }

    // A plugin of this name is installed but switched off.
    public boolean isBlocked(String name) {
        PluginInfo installed = manager.getPlugin();
        // False when nothing is installed or the name is null or different; true only for a
        // disabled plugin whose name matches. With installed "a" disabled, "a" gives true and "b"
        // gives false.
        return installed != null && name != null && name.equals(installed.name) && !installed.enabled;
    }
}
