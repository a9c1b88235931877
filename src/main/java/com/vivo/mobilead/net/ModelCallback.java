/*
 * A callback for a placement config request: the config on success, otherwise a code and message.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.model.AdRequestConfig;

public interface ModelCallback {
    void onSuccess(AdRequestConfig config);

    void onFailure(int code, String message);
}
