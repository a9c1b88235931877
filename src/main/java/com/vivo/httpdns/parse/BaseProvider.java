package com.vivo.httpdns.parse;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;

/**
 * Turns a response body into a cache entry. Parsers override parse; createEntry hands on to it.
 */
public interface BaseProvider {
    /**
     * The default ignores the body and gives createFromHost's entry.
     */
    default CacheEntry parse(com.vivo.httpdns.response.HttpResult result, HttpRequest2 request, Config config, String body) {
        return CacheEntry.createFromHost(request.getHost());
    }

    /**
     * The result package's HttpResult extends the one parse takes, so it passes straight through.
     */
    default CacheEntry createEntry(com.vivo.httpdns.result.HttpResult result, HttpRequest2 request, Config config, String body) {
        return parse(result, request, config, body);
    }
}
