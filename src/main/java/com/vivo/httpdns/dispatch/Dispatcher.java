/*
 * Declares what a dispatcher supplies: queueing and completion of named tasks, the shared
 * components that resolver tasks need, and hooks for request events and host prefetch. Each
 * default method only forwards to an abstract one, for example enqueue to enqueueTask and
 * syncFinished to onEvent. An implementation therefore overrides just the abstract set, and the
 * alias and the original name always give the same result.
 */
package com.vivo.httpdns.dispatch;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.chain.AbstractRequest;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.HttpManager;
import com.vivo.httpdns.util.ProcessNameHelper;

/**
 * Runs the resolver's tasks and hands out its parts.
 */
public interface Dispatcher {
    void enqueueTask(NamedTask task);

    void onTaskFinished(NamedTask task);

    HttpManager getHttpManager();

    ConfigManager getConfigManager();

    BaseCollector getCollector();

    DnsCache getCacheStore();

    ProcessNameHelper getNetworkMonitor();

    void onEvent(AbstractRequest request);

    void prefetch(String host);

    default DnsCache getDnsCache() {
        return getCacheStore();
    }

    default ProcessNameHelper getProcessNameHelper() {
        return getNetworkMonitor();
    }

    default void enqueue(NamedTask task) {
        enqueueTask(task);
    }

    default void asyncFinished(NamedTask task) {
        onTaskFinished(task);
    }

    default void syncFinished(AbstractRequest request) {
        onEvent(request);
    }
}
