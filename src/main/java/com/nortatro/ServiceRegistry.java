/*
 * Supplies a single static registry, filled once when the class loads, that maps
 * NetworkModule.class to a SparseArray holding a SettingsServiceImpl at key 0.
 */
package com.nortatro;

import android.util.SparseArray;

import java.util.HashMap;

import ad.splash.SettingsServiceImpl;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceProvider;
import analytics.contract.NetworkModule;

public final class ServiceRegistry implements ServiceProvider {


    private static final HashMap<Class, SparseArray<Object>> registry = new HashMap<Class, SparseArray<Object>>();
    static {
        SparseArray<Object> element = new SparseArray<Object>();
        element.put(0, new SettingsServiceImpl());
        registry.put(NetworkModule.class, element);
    }
    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        // Returns the shared map itself, so changes made by one caller are seen by every later
        // caller.
        return registry;
    }

}
