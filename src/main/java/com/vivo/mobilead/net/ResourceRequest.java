package com.vivo.mobilead.net;

import com.vivo.mobilead.cache2.DiskCache;

import java.util.Map;

// Fetches an ad's resource file (an animation) into the disk cache's second level, under its URL.
public class ResourceRequest extends Request2<Boolean> {
    private final String url;

    public ResourceRequest(String url, ResponseListener listener) {
        super(1, url, listener);
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Boolean parseResponse(ResponseData response) {
        // Gives false for a null response or stream, or when the second-level cache write fails.
        // The stream is read through data.
        return response != null && response.data != null
                && DiskCache.getInstance().putSecondCache(url, response.data);
    }
}
