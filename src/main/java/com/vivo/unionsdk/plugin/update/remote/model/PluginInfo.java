package com.vivo.unionsdk.plugin.update.remote.model;

import com.vivo.unionsdk.net.DataModel;

/**
 * A plugin version the update server offers.
 */
public class PluginInfo extends DataModel {
    /**
     * A second class named PluginInfo exists in plugin.model; the imports decide which one is
     * used.
     */
    public String name;
    public int version;
    public String downloadUrl;
    public String checksum;
}
