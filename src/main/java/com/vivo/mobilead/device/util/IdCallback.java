/*
 * Receives the result of an asynchronous id lookup: either the id or the exception.
 */
package com.vivo.mobilead.device.util;

public interface IdCallback {
    void onSuccess(String id);

    void onFailure(Exception exception);
}
