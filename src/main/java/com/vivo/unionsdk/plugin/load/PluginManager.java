/*
 * Keeps the single process-wide list of plugins that PluginLoader fills and later starts. The
 * instance is held in a nested holder class, so it is created only when getInstance is first
 * called.
 */
package com.vivo.unionsdk.plugin.load;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecryptor;

public class PluginManager {
    public static class InstanceHolder{
        private static final PluginManager INSTANCE = new PluginManager();

        public static PluginManager getInstance(){
            return INSTANCE;
        }
    }

    public static PluginManager getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * getPlugins returns this live list rather than a copy, so changes a caller makes to it change
     * what startPlugins will run.
     */
    private List<Plugin> plugins = new ArrayList<>();

    private PluginManager() {}

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public void addPlugin(Plugin plugin){
        plugins.add(plugin);
    }

    public void startPlugins(Context context){
        for (Plugin plugin : plugins) {
            // Catching Throwable, including Errors, means one plugin that fails to start does not
            // prevent the plugins after it from starting.
            try{
                plugin.start(context);
            } catch (Throwable t){

                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 206), StringDecryptor.decrypt2(new byte[]{}, 162), t);

                StabilityReporter.getInstance().report(t, false);
            }
        }
    }
}
