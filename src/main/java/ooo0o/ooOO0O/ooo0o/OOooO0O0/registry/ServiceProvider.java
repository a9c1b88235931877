package ooo0o.ooOO0O.ooo0o.OOooO0O0.registry;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * <p>
 * 服务提供者抽象
 * <p>
 */
public interface ServiceProvider {

    /**
     * 获取注册中心
     *
     * @return HashMap<Class, SparseArray < Object>>
     */
    HashMap<Class, SparseArray<Object>> getRegistry();
}
