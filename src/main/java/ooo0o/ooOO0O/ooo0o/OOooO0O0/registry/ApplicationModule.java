package ooo0o.ooOO0O.ooo0o.OOooO0O0.registry;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.ServiceLoader;

/**
 * <p>
 *  服务定位: merges the registries of every {@link ServiceProvider} listed in
 *  META-INF/services and hands out the implementation registered at index 0 for a contract.
 * </p>
 */
public enum ApplicationModule {
    INSTANCE;

    private final HashMap<Class, SparseArray<Object>> registry = new HashMap<>();

    ApplicationModule() {
        // ServiceLoader yields providers in its own order, and putAll lets a later provider's
        // registry replace an earlier one's for the same contract.
        for (ServiceProvider provider : ServiceLoader.load(ServiceProvider.class, ApplicationModule.class.getClassLoader())) {
            registry.putAll(provider.getRegistry());
        }
    }

    public <T> T getService(Class<T> contract) {
        SparseArray<Object> entries = registry.get(contract);
        // Null when no provider registered the contract or index 0 is unset; Class.cast throws
        // ClassCastException when the entry is not a T.
        return entries == null ? null : contract.cast(entries.get(0));
    }
}
