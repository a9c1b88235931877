package com.vivo.ad.listener;

// Result of opening an ad's intent URL.
public interface OpenResultListener {
    void onSuccess();

    /**
     * The code and message say why the URL could not be opened.
     */
    void onFailure(int code, String message);
}
