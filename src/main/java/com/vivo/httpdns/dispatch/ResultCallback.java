/*
 * Generic single-method callback that receives a result of type T.
 */
package com.vivo.httpdns.dispatch;

public interface ResultCallback<T> {
    void onResult(T result);
}
