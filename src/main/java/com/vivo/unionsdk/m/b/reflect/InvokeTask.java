/*
 * Holds one deferred reflective call and runs it later against the SDK client passed to invoke.
 */
package com.vivo.unionsdk.m.b.reflect;

import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class InvokeTask {
    private Object[] args;
    private Method method;

    public InvokeTask(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    /**
     * Any Throwable is caught and logged, including the InvocationTargetException that wraps a
     * failure inside the target method. It is then forwarded to the proxy client's onCrash unless
     * the method name matches the one excluded name.
     */
    public void invoke(Object sdkClient) {
        try {
            this.method.invoke(sdkClient, this.args);
            LOG.d(StringDecoder.decode(new byte[0], 159), StringDecoder.decode(new byte[0], 249) + this.method.getName());
        } catch (Throwable t) {
            LOG.d(StringDecryptor.decryptFast(new byte[0], 132), StringDecoder.decode(new byte[0], 111) + this.method.getName());
            String methodName = this.method.getName();
            // One particular method is excluded from crash reporting
            if (!StringDecryptor.decryptFast(new byte[0], 91).equals(methodName)) {
                ActivityInfoRegistry.getInstance().getProxyClient().onCrash(t);
            }
        }
    }
}
