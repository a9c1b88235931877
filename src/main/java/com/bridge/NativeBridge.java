package com.bridge;

/**
 * Callback types between the SDK and the game host.
 */
public class NativeBridge {

    /**
     * Answer of an online request: the response body and the HTTP code (-1 when no answer came).
     */
    public interface CodeCallback {
        /**
         * Handle -1 apart from HTTP error codes such as 404.
         */
        void onResponse(String result, int code);
    }
}
