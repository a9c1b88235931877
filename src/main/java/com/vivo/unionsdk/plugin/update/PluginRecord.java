package com.vivo.unionsdk.plugin.update;

import com.vivo.unionsdk.plugin.model.PluginInfo;

/**
 * A downloaded plugin file on its way to being installed.
 */
public class PluginRecord extends PluginInfo {
    /**
     * Extends plugin.model.PluginInfo, not the update server's class of the same name.
     */
    public int status;
    public String digest;
    public int version;
    public int metaVersion;
    public String path;
}
