package adsdk.client.core.ads;

import android.content.Context;

import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdProvider;

/**
 * Stand-in for the ad client's plug-in loader (the network's downloaded plug-in that holds the
 * ad factory). No plug-in is shipped here, so there is no factory unless one is installed.
 */
public final class PluginLoader {

    private static volatile AdProvider installed;

    private PluginLoader() {
    }

    public static void install(AdProvider provider) {
        installed = provider;
    }

    static AdProvider getProvider(Context context) {
        return installed;
    }
}
