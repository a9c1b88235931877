/*
 * A ResultCallback under another name, adding no methods.
 */
package com.vivo.httpdns.callback;

public interface RequestCallback<T> extends ResultCallback<T> {
}
