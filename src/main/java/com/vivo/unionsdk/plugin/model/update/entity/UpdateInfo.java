package com.vivo.unionsdk.plugin.model.update.entity;

import com.vivo.unionsdk.plugin.update.remote.model.PluginInfo;

/**
 * The update server's answer: whether a newer plugin is there, and which.
 */
public class UpdateInfo extends PluginInfo {
    /**
     * versionCode is separate from the inherited version field.
     */
    public boolean updatable;
    public int versionCode;
}
