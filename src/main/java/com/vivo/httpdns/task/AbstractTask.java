package com.vivo.httpdns.task;

import com.vivo.httpdns.chain.InterceptorChain;

import java.io.IOException;

/**
 * Base of the interceptors: intercept, process and fetchConfig hand on to each other, and a
 * subclass overrides the one it uses; untouched, the task passes the chain on.
 */
public abstract class AbstractTask<T> implements InterceptorChain<T> {
    private final String tag;

    public AbstractTask(String tag) {
        this.tag = tag;
    }

    @Override
    public String getName() {
        return tag;
    }

    /**
     * Overriding one step takes over from there, and the later steps no longer run.
     */
    @Override
    public T intercept(InterceptorChain.Chain<T> chain) throws IOException {
        return process(chain);
    }

    public T process(InterceptorChain.Chain<T> chain) throws IOException {
        return fetchConfig(chain);
    }

    /**
     * The Chain is raw, so proceed's result is cast to T unchecked.
     */
    @SuppressWarnings("unchecked")
    public T fetchConfig(InterceptorChain.Chain chain) throws IOException {
        return (T) chain.proceed();
    }
}
