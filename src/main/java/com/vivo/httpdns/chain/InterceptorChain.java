package com.vivo.httpdns.chain;

import java.io.IOException;

/**
 * One step (interceptor) of a request's chain, and the chain handed to it.
 */
public interface InterceptorChain<T> {
    /**
     * An interceptor runs the rest of the chain by calling chain.proceed().
     */
    T intercept(Chain<T> chain) throws IOException;

    String getName();

    /**
     * The tag is the name unless overridden.
     */
    default String getTag() {
        return getName();
    }

    interface Chain<T> {
        /** Runs the next interceptor; past the last one, gives the latest result. */
        T proceed() throws IOException;

        RequestInterface<T> context();

        default RequestInterface<T> getContext() {
            return context();
        }

        /**
         * params and getContext are aliases of context.
         */
        default RequestInterface<T> params() {
            return context();
        }

        /** The latest result built in this chain, or null. */
        T lastResult();

        void setLastResult(T result);

        InterceptorChain<T> nextInterceptor();

        default InterceptorChain<T> nextTask() {
            return nextInterceptor();
        }
    }
}
