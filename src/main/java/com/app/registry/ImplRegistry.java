/*
 * Builds, once at class load, a static map from each contract interface to its implementation, and
 * getRegistry returns that same map. Each entry is a SparseArray holding the single implementation
 * under key 0. One EventSink instance serves four contracts, so those four lookups reach the same
 * object and share its state.
 */
package com.app.registry;

import android.util.SparseArray;

import java.util.HashMap;

import com.talmetec.EventSink;

import analytics.contract.ActivityResultModule;
import analytics.contract.DownloadCallback;
import analytics.contract.DownloadEventListener;
import analytics.contract.EventListenerModule;
import analytics.contract.EventReportModule;
import analytics.contract.ToggleModule;
import analytics.tracker.LifecycleServiceImpl;
import app.ad.sdk.analytics.registry.contract.AnalyticsHandler;
import app.pay.order.AppLifecycleImpl;
import app.service.impl.AppCleanerImpl;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceProvider;

/**
 * The @ServiceImpl classes that no other registry lists: the lifecycle services, and the event
 * sink under each contract it serves.
 */
public final class ImplRegistry implements ServiceProvider {

    /**
     * Filled only in the static block. getRegistry hands out this map itself, so a caller that
     * modifies it changes it for every later caller.
     */
    private static final HashMap<Class, SparseArray<Object>> handlers;

    static {
        handlers = new HashMap<>();
        put(DownloadEventListener.class, new LifecycleServiceImpl());
        put(ActivityResultModule.class, new AppLifecycleImpl());
        put(ToggleModule.class, new AppCleanerImpl());
        EventSink sink = new EventSink();
        put(DownloadCallback.class, sink);
        put(AnalyticsHandler.class, sink);
        put(EventReportModule.class, sink);
        put(EventListenerModule.class, sink);
    }

    private static void put(Class contract, Object impl) {
        SparseArray<Object> entries = new SparseArray<>();
        // Key 0 is the only slot used. Calling put again for the same contract replaces the whole
        // SparseArray.
        entries.put(0, impl);
        handlers.put(contract, entries);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        return handlers;
    }
}
