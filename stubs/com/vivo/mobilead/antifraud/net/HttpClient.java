// Stand-in for the device-fingerprint SDK's upload client. The fingerprint server is outside code and this
// device has no such service: each attempt fails as "no connection" (code 0) until the callback gives up,
// so the server never hands out a device id.
package com.vivo.mobilead.antifraud.net;

import com.vivo.mobilead.antifraud.net.http.HttpCallback;
import com.vivo.mobilead.antifraud.net.http.HttpRequestData;

public class HttpClient {
    public static final int CODE_NO_CONNECTION = 0;
    private HttpConfig config;

    public HttpClient setConfig(HttpConfig config) {
        this.config = config;
        return this;
    }

    public void send(byte[] body, boolean override, String tag, HttpCallback<?> callback) {
        HttpRequestData request = new HttpRequestData(body, tag == null ? "" : tag, callback.getMaxAttempts());
        callback.request = request;
        while (!request.aborted && !callback.onFailure("", CODE_NO_CONNECTION)) {
            request.attempt++;
        }
    }
}
