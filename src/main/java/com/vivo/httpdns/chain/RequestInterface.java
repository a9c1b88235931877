/*
 * Everything an interceptor reads about its request. The default methods are aliases for the six
 * abstract getters.
 */
package com.vivo.httpdns.chain;

import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequest2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * What the interceptors of a chain read: the request, config, cache and TLS settings.
 */
public interface RequestInterface<T> {
    SSLSocketFactory getSslSocketFactory();

    Callback2<T> getCallback();

    Config getConfig();

    HttpRequest2 getHttpClient();

    HostnameVerifier getHostnameVerifier();

    DnsCache getResultCache();

    default Config config() {
        return getConfig();
    }

    default HttpRequest2 getRequest() {
        return getHttpClient();
    }

    /**
     * Casts the client to HttpRequest, so it throws ClassCastException when getHttpClient returns
     * an object that is not an HttpRequest.
     */
    default HttpRequest request() {
        return (HttpRequest) getHttpClient();
    }

    default DnsCache cache() {
        return getResultCache();
    }

    default DnsCache getCache() {
        return getResultCache();
    }
}
