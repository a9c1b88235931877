/*
 * Keeps one lazily created instance per RegistryBase subclass in a shared static map, so
 * getInstance returns the same object on repeated calls with the same class.
 */
package app.core.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明: 注册表基类
 */
public abstract class RegistryBase {

    /**
     * Synchronized so concurrent calls cannot both miss the lookup and create two instances.
     * Creation uses the class's no-argument constructor; if that fails, null is returned and
     * nothing is stored, so a later call tries again.
     */
    public static synchronized <E extends RegistryBase> RegistryBase getInstance(Class<E> cls) {
        RegistryBase registryBase;
        if (RegistryHolder.getInstances().containsKey(cls)) {
            registryBase = (RegistryBase) RegistryHolder.getInstances().get(cls);
        } else {
            try {
                registryBase = cls.newInstance();
                RegistryHolder.getInstances().put(cls, registryBase);
            } catch (IllegalAccessException e) {
                registryBase = null;
                e.printStackTrace();
            } catch (InstantiationException e2) {
                registryBase = null;
                e2.printStackTrace();
            }
        }
        return registryBase;
    }

    public static final class RegistryHolder {
        public static Map<Class<? extends RegistryBase>, RegistryBase> instances = new HashMap<>();

        public static Map getInstances() { 
            return instances; 
        }
    }
}
