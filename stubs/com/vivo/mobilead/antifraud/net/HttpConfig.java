// Stand-in for the device-fingerprint SDK's upload settings (its account id, key and secret for the server).
package com.vivo.mobilead.antifraud.net;

public class HttpConfig {
    private final String appId;
    private final String appKey;
    private final String appSecret;

    private HttpConfig(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public static HttpConfig create(String appId, String appKey, String appSecret) {
        return new HttpConfig(appId, appKey, appSecret);
    }
}
