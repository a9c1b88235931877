/*
 * Adds one retry round to the base request, plus accessors that results read about the server in
 * use. retry increments the counter and resets serverIndex to 0, so the next round starts again at
 * the first server. hasRetry allows this only once, and only while no response has been received.
 * getParams adds the host parameter only for type-0 requests.
 */
package com.vivo.httpdns.http;

import android.net.Uri;

import com.vivo.httpdns.params.ParamProvider;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.NetworkStateHelper;

import java.util.Map;

/**
 * A host query to the HTTP-DNS servers; the host goes in the "host" parameter.
 * A failed round may be tried once more, from the first server.
 */
public class HttpRequest extends BaseHttpRequest {
    private static final int MAX_RETRY = 1;
    private int retryCount;

    public HttpRequest(String host, String[] servers, ParamProvider paramProvider) {
        super(host, servers, paramProvider);
    }

    public String domain() {
        return host;
    }

    public String cacheKey() {
        return DnsUtils.buildUrl(host, getIpType());
    }

    public int flagMask() {
        return flags;
    }

    public boolean hasRetry() {
        return retryCount < MAX_RETRY && !responseReceived;
    }

    public void retry() {
        retryCount++;
        serverIndex = 0;
    }

    public String getCarrier() {
        return NetworkStateHelper.getCachedOperatorName();
    }

    public String getScheme() {
        return Uri.parse(getServerInfo()).getScheme();
    }

    public String getServerIp() {
        return Uri.parse(getServerInfo()).getHost();
    }

    public boolean isReused() {
        return retryCount > 0;
    }

    public boolean isFallback() {
        // True whenever the current server is not the first, for example index 1 after one
        // successful switchServer.
        return serverIndex > 0;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (getType() == 0) {
            params.put("host", host);
        }
        return params;
    }
}
