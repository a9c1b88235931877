package com.vivo.mobilead.net;

import com.vivo.mobilead.cache2.DiskCache;

import java.util.Map;

// Downloads a file (image, video, resource) into the SDK's main disk cache under its URL.
public class HttpRequest2 extends Request2<HttpRequest.Response> {

    public HttpRequest2(String url, ResponseListener listener) {
        super(1, url, listener);
    }

    @Override
    public HttpRequest.Response parseResponse(ResponseData data) {
        HttpRequest.Response response = new HttpRequest.Response();
        // success is false for a null response or body, or when the write to the main disk cache
        // fails.
        response.success = data != null && data.body != null
                && DiskCache.getInstance().putMainCache(getUrl(), data.body);
        return response;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
