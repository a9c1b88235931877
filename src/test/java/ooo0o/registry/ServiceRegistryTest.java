/*
 * Tests how ServiceRegistry's static contract fields are filled from ServiceProvider registries,
 * and RegistryBase's per-class instance cache. TestRegistry supplies two DownloadTag
 * implementations. The first test expects the one at index zero, and expects a contract that no
 * provider supplies to stay null.
 */
package ooo0o.registry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import analytics.contract.DownloadTag;
import analytics.contract.NetworkModule;
import app.core.registry.RegistryBase;
import app.core.registry.RegistryBase.RegistryHolder;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceProvider;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    /** A registry as the SDK's parts declare them; listed in META-INF/services of the tests. */
    public static class TestRegistry implements ServiceProvider {
        /**
         * Distinct anonymous instances, so assertSame can tell FIRST and SECOND apart.
         */
        static final DownloadTag FIRST = new DownloadTag() { };
        static final DownloadTag SECOND = new DownloadTag() { };

        @Override
        public HashMap<Class, SparseArray<Object>> getRegistry() {
            HashMap<Class, SparseArray<Object>> registry = new HashMap<>();
            SparseArray<Object> entries = new SparseArray<>();
            // Added out of order; SparseArray keeps keys sorted, so index zero holds FIRST whether
            // it is read by key 0 or by position 0.
            entries.put(1, SECOND);
            entries.put(0, FIRST);
            registry.put(DownloadTag.class, entries);
            return registry;
        }
    }

    /**
     * An empty subclass that only serves as a key in RegistryBase's cache.
     */
    public static class Counter extends RegistryBase {
    }

    @Test
    public void contractsGetTheImplementationRegisteredAtIndexZero() {
        assertSame(TestRegistry.FIRST, ServiceRegistry.downloadTag);
        assertNull(ServiceRegistry.pluginModule);
    }

    @Test
    public void registryBaseKeepsOneInstancePerClass() {
        RegistryBase first = RegistryBase.getInstance(Counter.class);
        assertSame(first, RegistryBase.getInstance(Counter.class));
        // The cached instance is the same object RegistryHolder's map holds under the class.
        assertSame(first, RegistryHolder.getInstances().get(Counter.class));
    }
}
