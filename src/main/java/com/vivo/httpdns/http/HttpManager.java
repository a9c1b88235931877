/*
 * Builds host-query requests and the chains that run them, using one shared Config and
 * ParamProvider. createRequest makes an HttpRequest over the config's resolve servers. request
 * wraps such a request in a ChainRequest with the dispatcher and callback, passing null for two
 * further constructor arguments.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.chain.AbstractRequest;
import com.vivo.httpdns.chain.ChainRequest;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.Dispatcher;
import com.vivo.httpdns.params.ParamProvider;
import com.vivo.httpdns.result.HttpResult;

/**
 * Makes the host queries (to the config's HTTP-DNS servers) and the chains that run them.
 */
public class HttpManager {
    private final Config config;
    private final ParamProvider paramProvider;

    public HttpManager(Config config, ParamProvider paramProvider) {
        this.config = config;
        this.paramProvider = paramProvider;
    }

    public BaseHttpRequest createRequest(String host) {
        return new HttpRequest(host, config.getResolveServers(), paramProvider);
    }

    public AbstractRequest<HttpResult> request(Dispatcher dispatcher, BaseHttpRequest request, Callback2<HttpResult> callback) {
        return new ChainRequest(dispatcher, request, config, null, null, callback);
    }
}
