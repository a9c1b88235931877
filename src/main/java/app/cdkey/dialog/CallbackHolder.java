/*
 * Lazily creates one shared CallbackHolder holding a single ResponseListener, and notifyResponse
 * passes a success flag straight to it. The listener starts as null, so setListener must run
 * before any notifyResponse call, or that call throws NullPointerException.
 */
package app.cdkey.dialog;

import app.crypto.StringDecryptor;

public class CallbackHolder {
    public static CallbackHolder instance;

    public ResponseListener listener;

    public CallbackHolder() {
        StringDecryptor.decrypt(new byte[]{}, 83);
        listener = null;
    }

    public static CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }

    public void notifyResponse(boolean success) {
        listener.onResponse(success);
    }

    public interface ResponseListener {
        void onResponse(boolean success);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }
}
