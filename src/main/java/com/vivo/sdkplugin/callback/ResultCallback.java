/*
 * Callback that reports the outcome of an operation as an int code.
 */
package com.vivo.sdkplugin.callback;

public interface ResultCallback {
    void onResult(int resultCode);
}
