/*
 * Answers a DNS request by picking an ordered list of interceptors and running it through an
 * InterceptorChain2 that starts at index 0. The list depends on three things: whether the HTTP
 * client uses host resolve, the client's local-only or HttpDns-only flags, and the config strategy
 * (0, 1 or 2). In the host-resolve branch, doRequest also sets a resolve mode on the shared client
 * before the chain is built. Every branch that matches puts HttpRetryInterceptor first. Any
 * HttpFetchInterceptor gets its own parser from createProviderInterceptor.
 */
package com.vivo.httpdns.chain;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.callback.InterceptorChain2;
import com.vivo.httpdns.dispatch.Dispatcher;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.parse.BaseProvider;
import com.vivo.httpdns.parse.DefaultProvider;
import com.vivo.httpdns.parse.HostMapParser;
import com.vivo.httpdns.parse.JsonArrayParser;
import com.vivo.httpdns.parse.JsonCodeParser;
import com.vivo.httpdns.parse.PlainTextParser;
import com.vivo.httpdns.interceptor.DnsResolveInterceptor;
import com.vivo.httpdns.interceptor.GuaranteedIpInterceptor;
import com.vivo.httpdns.interceptor.HttpFetchInterceptor;
import com.vivo.httpdns.interceptor.HttpRetryInterceptor;
import com.vivo.httpdns.interceptor.ReconnectInterceptor;
import com.vivo.httpdns.interceptor.ResolveInterceptor;
import com.vivo.httpdns.chain2.HostResolveInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ChainRequest extends AbstractRequest<HttpResult> {
    private static final String logTag = null;

    public ChainRequest(Dispatcher executor,
                        HttpRequest2 httpClient,
                        Config config,
                        SSLSocketFactory sslSocketFactory,
                        HostnameVerifier hostnameVerifier,
                        Callback2<HttpResult> callback) {
        super(executor, httpClient, config, sslSocketFactory, hostnameVerifier, callback);
    }

    /**
     * Maps config provider codes 1 to 4 to specific parsers; any other value, such as 0, 5 or a
     * negative number, yields DefaultProvider. A new parser is built on each call, so no parser is
     * shared between requests.
     */
    private BaseProvider createProviderInterceptor() {
        BaseProvider result;
        switch (config.getProvider()) {
        case 1:
            result = new JsonArrayParser();
            break;
        case 2:
            result = new PlainTextParser();
            break;
        case 3:
            result = new HostMapParser();
            break;
        case 4:
            result = new JsonCodeParser();
            break;
        default:
            result = new DefaultProvider();
            break;
        }
        return result;
    }

    @Override
    public HttpResult doRequest() throws IOException {
        // The list's order is the order handed to InterceptorChain2, so each insertion sequence
        // below is meaningful.
        List interceptors = new ArrayList<>();
        // Two families of chains: one built with ResolveInterceptor when host resolve is off, one
        // built with HostResolveInterceptor when it is on.
        if (!httpClient.useHostResolve()) {
            // Local-DNS-only is checked before HttpDns-only and before the strategy, so it wins
            // when several flags are set.
            if (httpClient.isLocalDnsOnly()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 206),
                            StringDecoder.decode(new byte[]{}, 37));
                }
                // 使用重试拦截器
                interceptors.add(new HttpRetryInterceptor());
                // 使用解析拦截器
                interceptors.add(new ResolveInterceptor());
                // 使用DNS解析拦截器
                interceptors.add(new DnsResolveInterceptor());
            } else if (httpClient.isHttpDnsOnly()) {
                // The HttpDns-only chain has no DnsResolveInterceptor and no
                // GuaranteedIpInterceptor; ReconnectInterceptor sits right before
                // HttpFetchInterceptor.
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 140),
                            StringDecryptor.decode(new byte[]{}, 209));
                }
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new ResolveInterceptor());
                interceptors.add(new ReconnectInterceptor());
                interceptors.add(new HttpFetchInterceptor(createProviderInterceptor()));
            } else if (config.getStrategy() == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 51),
                            StringDecryptor.decode(new byte[]{}, 186));
                }
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new ResolveInterceptor());
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new GuaranteedIpInterceptor());
            } else if (config.getStrategy() == 1) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 75),
                            StringDecryptor.decode(new byte[]{}, 52));
                }
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new ResolveInterceptor());
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new ReconnectInterceptor());
                interceptors.add(new HttpFetchInterceptor(createProviderInterceptor()));
                interceptors.add(new GuaranteedIpInterceptor());
            } else if (config.getStrategy() == 2) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 50),
                            StringDecoder.decode(new byte[]{}, 47));
                }
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new ResolveInterceptor());
                interceptors.add(new ReconnectInterceptor());
                interceptors.add(new HttpFetchInterceptor(createProviderInterceptor()));
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new GuaranteedIpInterceptor());
            }
        } else {
            // This branch never checks isHttpDnsOnly, so with host resolve on, an HttpDns-only
            // client falls through to the strategy checks.
            if (httpClient.isLocalDnsOnly()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 191),
                            StringDecoder.decode(new byte[]{}, 76));
                }
                // The resolve mode is written onto the shared httpClient before the chain runs.
                // Local-only and strategy 0 use 2; strategies 1 and 2 use 6.
                httpClient.setResolveMode(2);
                interceptors.add(new HttpRetryInterceptor());
                // HostResolveInterceptor takes the place that ResolveInterceptor holds in the
                // other branch.
                interceptors.add(new HostResolveInterceptor());   // host直接解析
                interceptors.add(new DnsResolveInterceptor());
            } else if (config.getStrategy() == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 220),
                            StringDecryptor.decode(new byte[]{}, 56));
                }
                httpClient.setResolveMode(2);
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new HostResolveInterceptor());
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new GuaranteedIpInterceptor());
            } else if (config.getStrategy() == 1) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 150),
                            StringDecoder.decode(new byte[]{}, 217));
                }
                // Strategy 1 with host resolve keeps DNS resolution ahead of the HTTP fetch,
                // matching the order in the non-host-resolve branch.
                httpClient.setResolveMode(6);
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new HostResolveInterceptor());
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new ReconnectInterceptor());
                interceptors.add(new HttpFetchInterceptor(createProviderInterceptor()));
                interceptors.add(new GuaranteedIpInterceptor());
            } else if (config.getStrategy() == 2) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 253),
                            StringDecoder.decode(new byte[]{}, 140));
                }
                // Strategy 2 with host resolve keeps HTTP fetch ahead of DNS resolution, again
                // matching the other branch.
                httpClient.setResolveMode(6);
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new HostResolveInterceptor());
                interceptors.add(new ReconnectInterceptor());
                interceptors.add(new HttpFetchInterceptor(createProviderInterceptor()));
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new GuaranteedIpInterceptor());
            }
        }
        // Passing this gives interceptors access to the client, config, cache, TLS settings and
        // callback through the getters. If no branch matched, for example a strategy of 3 with no
        // local-only flag, the chain is built over an empty list.
        InterceptorChain2<HttpResult> chain = new InterceptorChain2<>(interceptors, 0, this);
        return chain.proceed();
    }
}
