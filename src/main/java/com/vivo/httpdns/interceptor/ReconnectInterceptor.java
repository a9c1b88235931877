/*
 * Runs the rest of the chain and, while the result is not successful, switches the request to
 * another server and proceeds again. switchServer both advances the server and reports whether it
 * could, so the loop stops once it returns false. The request is cast to HttpRequest but held as
 * HttpRequest2, and the last result is returned even if every server failed.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.task.AbstractTask;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 当前请求失败，并截通道尝试
 *
 */
public class ReconnectInterceptor extends AbstractTask<HttpResult> {

    private static final String logTag = null;

    public ReconnectInterceptor() {
        super(StringDecoder.decode(new byte[]{},
                149));
    }

    /**
     * 判断是否请求成功
     */
    private boolean isSuccessful(HttpResult result) {
        if (result == null) return false;
        CacheEntry entry = result.getEntry();
        if (entry == null) return false;
        return !entry.isInvalid();
    }

    @Override
    public HttpResult intercept(InterceptorChain.Chain<HttpResult> chain) throws IOException {
        HttpRequest2 request = (HttpRequest) chain.context().getRequest();
        if (HttpDnsLogger.internalLogEnabled) {
            String origin = StringDecryptor.decrypt(new byte[]{}, 24) + request.getServerInfo();
            HttpDnsLogger.logDebug(StringDecryptor.decrypt(new byte[]{}, 75), origin);
        }

        HttpResult ret = chain.proceed();

        // Because of short-circuiting, switchServer is called only after a failed result, so a
        // success never moves the request to another server.
        while (!isSuccessful(ret) && request.switchServer()) {
            if (HttpDnsLogger.internalLogEnabled) {
                String msg = StringDecryptor.decrypt(new byte[]{}, 139) + request.getServerInfo();
                HttpDnsLogger.logDebug(StringDecryptor.decrypt(new byte[]{}, 238), msg);
            }
            ret = chain.proceed();
        }
        return ret;
    }

}
