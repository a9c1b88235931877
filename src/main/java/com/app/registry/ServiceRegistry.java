/*
 * Builds one static map, at class load, from the CallbackModule class to a SparseArray holding a
 * single ReportServiceImpl at key 0, and returns that map from getRegistry.
 */
package com.app.registry;

import android.util.SparseArray;

import java.util.HashMap;

import analytics.impl.ReportServiceImpl;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceProvider;
import analytics.contract.CallbackModule;

public final class ServiceRegistry implements ServiceProvider {

    private static final HashMap<Class, SparseArray<Object>> handlers;

    static {
        handlers = new HashMap<>();
        SparseArray<Object> entries = new SparseArray<>();
        entries.put(0, new ReportServiceImpl());
        handlers.put(CallbackModule.class, entries);

    }

    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        // Returns the shared static map itself, so each caller sees the same instance.
        return handlers;
    }

}
