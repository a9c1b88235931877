/*
 * Runs the rest of the chain and re-runs it while the result is not successful and the request
 * still reports retries left. Each extra round first calls request.retry(), then proceeds again.
 * The last result is returned even if every attempt failed. The request from the context is cast
 * to HttpRequest, so a context holding any other HttpRequest2 type fails with ClassCastException.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.task.AbstractTask;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 当前请求失败，重试
 *
 */
public class HttpRetryInterceptor extends AbstractTask<HttpResult> {

    private static final String logTag = null;

    public HttpRetryInterceptor() {
        super(StringDecryptor.decrypt(new byte[]{}, 204));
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
        HttpRequest request = (HttpRequest) chain.context().getRequest();
        if (HttpDnsLogger.internalLogEnabled) {
            String origin = StringDecryptor.decrypt(new byte[]{}, 105) + request.getHost();
            HttpDnsLogger.logDebug(StringDecryptor.decrypt(new byte[]{}, 83), origin);
        }
        HttpResult ret = chain.proceed();

        // Short-circuiting means hasRetry is consulted only after a failure. For example, if it
        // allows two more attempts, proceed runs at most three times in total.
        while (!isSuccessful(ret) && request.hasRetry()) {
            request.retry();
            if (HttpDnsLogger.internalLogEnabled) {
                String msg = StringDecoder.decode(new byte[]{}, 153) + request.getHost();
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 246), msg);
            }
            ret = chain.proceed();
        }
        return ret;
    }

}
