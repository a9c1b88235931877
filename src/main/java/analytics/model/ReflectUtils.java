/*
 * Calls a static method by class and method name through reflection. It returns the method's
 * result, or null after logging any failure.
 */
package analytics.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.lang.reflect.Method;

/**
 * 反射方法调用
 */
public class ReflectUtils {

    public static Object invokeStatic(String clazz, String method, Object... param) {
        try {
            Class aClazz = Class.forName(clazz);
            // Parameter types come from the arguments' runtime classes. A method declared with
            // primitive or supertype parameters is therefore not found, and a null argument
            // throws; both end in the catch. getDeclaredMethod also ignores inherited methods.
            Class[] clzs = new Class[param.length];
            for (int i=0; i<param.length; i++)
                clzs[i] = param[i].getClass();

            Method bridge = aClazz.getDeclaredMethod(method, clzs);
            bridge.setAccessible(true);
            return bridge.invoke(aClazz, param);
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 143),
                    StringDecryptor.decrypt(new byte[]{}, 110)+clazz+StringDecryptor.decrypt(new byte[]{}, 252)+method+StringDecoder.decode(new byte[]{},169),e);
        }
        // Also reached as null when the invoked method itself returns void or null.
        return null;
    }


}
