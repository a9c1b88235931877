/*
 * Runs a request's interceptor list recursively. Each proceed() builds the chain for the next
 * position and passes it to the current interceptor, which continues by calling proceed() on that
 * chain. All chains grown from one public-constructor call share a one-slot array holding the
 * latest non-null result. That value is what proceed() returns past the end and what lastResult
 * reads.
 */
package com.vivo.httpdns.callback;

import com.vivo.httpdns.chain.AbstractRequest;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.chain.RequestInterface;

import java.io.IOException;
import java.util.List;

/**
 * The chain at one position: proceed() runs the interceptor there with the chain of the next
 * position, telling the request's Callback2 around it. The latest result is shared along the chain.
 */
public class InterceptorChain2<T> implements InterceptorChain.Chain<T> {
    private final List<InterceptorChain<T>> interceptors;
    private final int index;
    private final AbstractRequest<T> request;
    private final Object[] latest;

    @SuppressWarnings("unchecked")
    public InterceptorChain2(List interceptors, int index, AbstractRequest<T> request) {
        this(interceptors, index, request, new Object[1]);
    }

    private InterceptorChain2(List<InterceptorChain<T>> interceptors, int index, AbstractRequest<T> request, Object[] latest) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.latest = latest;
    }

    @Override
    public T proceed() throws IOException {
        // Past the end, for example list [A, B] at index 2, no interceptor runs. The shared latest
        // result is returned instead, or null if nothing stored one.
        if (index >= interceptors.size()) {
            return lastResult();
        }
        InterceptorChain<T> task = interceptors.get(index);
        InterceptorChain2<T> next = new InterceptorChain2<>(interceptors, index + 1, request, latest);
        Callback2<T> callback = request.getCallback();
        // Callbacks receive the next chain, not this one. onFinish runs in finally even when
        // intercept throws, but onResult is skipped in that case.
        if (callback != null) {
            callback.onStart(next, task);
        }
        try {
            T result = task.intercept(next);
            // A null result does not clear a previously stored one.
            if (result != null) {
                latest[0] = result;
            }
            if (callback != null) {
                callback.onResult(next, task, result);
            }
            return result;
        } finally {
            if (callback != null) {
                callback.onFinish(next, task);
            }
        }
    }

    @Override
    public RequestInterface<T> context() {
        return request;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T lastResult() {
        return (T) latest[0];
    }

    @Override
    public void setLastResult(T result) {
        latest[0] = result;
    }

    @Override
    public InterceptorChain<T> nextInterceptor() {
        // Returns the interceptor at this position. Interceptors receive the next chain, so
        // calling this there names the interceptor that would run next.
        return index < interceptors.size() ? interceptors.get(index) : null;
    }
}
