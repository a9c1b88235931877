/*
 * Receives a request's parsed result, of the type the request declares.
 */
package com.vivo.mobilead.net;

public interface ResponseListener<T> {
    void onResult(T result);
}
