/*
 * Registry-held singleton that wraps the ConfigStore for the SDK context and forwards each lookup
 * to it. It returns an empty string whenever that store is null.
 */
package app.stats;

import analytics.model.ConfigStore;
import app.core.registry.RegistryBase;
import app.lifecycle.bootstrap.SdkManager;

/**
 * 类说明: 统计客户端
 */
public class StatsClient extends RegistryBase {
    
    public ConfigStore delegate = null;

    /**
     * Called once, through reflection in RegistryBase.getInstance, so the store is bound to
     * whatever context SdkManager holds at the first shared() call.
     */
    public StatsClient() {
        delegate = ConfigStore.getInstance(SdkManager.getInstance().getContext());
    }

    public static StatsClient shared() {
        return (StatsClient) RegistryBase.getInstance(StatsClient.class);
    }

    public String sendEvent(String regKey, String method) {
        return delegate == null ? "" : delegate.getSectionValue(regKey, method);
    }

    public String sendEventFlagged(String name, boolean flag) {
        return delegate == null ? "" : delegate.resolveKey(name, flag);
    }

    public String sendScreen(String name) {
        return delegate == null ? "" : delegate.getMappedValue(name);
    }
}
