package com.vivo.httpdns.fallback;

import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.task.AbstractTask;

/**
 * The fallback step of a chain; it passes the chain on.
 */
public class FallbackInterceptor extends AbstractTask<HttpResult> {
    /**
     * Overrides no step, so intercept ends in chain.proceed().
     */
    public FallbackInterceptor(String tag) {
        super(tag);
    }
}
