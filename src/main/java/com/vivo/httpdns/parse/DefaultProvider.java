package com.vivo.httpdns.parse;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.response.HttpResult;

/**
 * Provider 0: the body is the host's IPs, separated by commas, semicolons or spaces.
 */
public class DefaultProvider implements BaseProvider {
    @Override
    public CacheEntry parse(HttpResult result, HttpRequest2 request, Config config, String body) {
        // An empty or blank body gives createFromHost's entry.
        if (TextUtils.isEmpty(body) || body.trim().isEmpty()) {
            return CacheEntry.createFromHost(request.getHost());
        }
        return CacheEntry.createWithIps(request.getHost(), body.trim().split("[,;\\s]+"));
    }
}
