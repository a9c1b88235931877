/*
 * Builds one static map, at class load, from the RemoteConfigModule class to a SparseArray holding
 * a single RemoteConfigService at key 0, and returns that map from getRegistry.
 */
package com.velririx;

import android.util.SparseArray;

import java.util.HashMap;

import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceProvider;
import framework.core.base.common.registry.contract.RemoteConfigModule;
import app.service.config2.RemoteConfigService;

public final class HookRegistry implements ServiceProvider {

    private static final HashMap<Class, SparseArray<Object>> handlers;

    static {
        handlers = new HashMap<>();
        SparseArray<Object> entries = new SparseArray<>();
        entries.put(0, new RemoteConfigService());
        handlers.put(RemoteConfigModule.class, entries);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        // Returns the shared static map itself, so each caller sees the same instance.
        return handlers;
    }

}
