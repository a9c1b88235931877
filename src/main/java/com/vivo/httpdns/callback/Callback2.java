package com.vivo.httpdns.callback;

import com.vivo.httpdns.chain.InterceptorChain;

/**
 * Told before, after and with the result of each interceptor of a chain.
 */
public interface Callback2<T> {
    /**
     * The chain passed here is the one for the next position. onFinish follows even when the
     * interceptor throws.
     */
    void onStart(InterceptorChain.Chain<T> chain, InterceptorChain<T> task);

    void onResult(InterceptorChain.Chain<T> chain, InterceptorChain<T> task, T result);

    void onFinish(InterceptorChain.Chain<T> chain, InterceptorChain<T> task);
}
