package com.vivo.httpdns.params;

import com.vivo.httpdns.http.HttpRequest2;

import java.util.Map;

/**
 * The device and app parameters sent with the resolver's requests.
 */
public interface ParamProvider {
    String getImei();

    Map<String, String> collectDeviceInfo();

    String getAppId();

    String getSdkVersion();

    String getUuid();

    /**
     * BaseHttpRequest puts these first, and values from getParams(request) then override them.
     */
    Map<String, String> buildCommonParams();

    Map<String, String> getParams(HttpRequest2 request);

    void putParam(Map<String, String> params, String key, String value);
}
