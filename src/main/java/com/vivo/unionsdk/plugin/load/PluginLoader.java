/*
 * Turns map entries into running plugins. For each key that is non-empty and starts with a fixed
 * prefix, the loader reflectively instantiates the class named by its value and registers the
 * instance with the PluginManager singleton. It then starts every plugin the manager holds. A
 * class that cannot be loaded, constructed or cast is logged and reported, and does not stop the
 * remaining entries.
 */
package com.vivo.unionsdk.plugin.load;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecryptor;

public class PluginLoader {
    public static void loadPlugins(Context context, Map<String, String> pluginMap) {

        for (String key : pluginMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (!key.startsWith(StringDecryptor.decrypt2(new byte[]{}, 183))) {
                continue;
            }

            String pluginClass = pluginMap.get(key);
            if (TextUtils.isEmpty(pluginClass)) {
                continue;
            }

            try{
                Class<?> clazz = Class.forName(pluginClass);

                // Requires a public no-argument constructor and a class implementing Plugin; a
                // failed cast throws ClassCastException, which the catch below handles like any
                // other load error.
                Plugin plugin = (Plugin) clazz.newInstance();
                PluginManager.getInstance().addPlugin(plugin);
            } catch (Exception e){
                String message = StringDecryptor.decrypt2(new byte[]{}, 172) + pluginClass + StringDecryptor.decrypt2(new byte[]{}, 35);
                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 20), message, e);

                StabilityReporter.getInstance().report(e, false);
            }
        }

        // The manager's list is never cleared, so a second call to loadPlugins starts plugins
        // registered by earlier calls again.
        PluginManager.getInstance().startPlugins(context);
    }
}
