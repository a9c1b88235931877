/*
 * Typed result callback whose String[] succeed defaults to doing nothing.
 */
package com.vivo.httpdns;

public interface DnsCallback<T> extends Callback {
    void succeed(T result);

    @Override
    default void succeed(String[] ips) {
    }
}
