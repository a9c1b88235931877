package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.dispatch.DnsResolverImpl;
import com.vivo.httpdns.dispatch.DnsService;

/**
 * Entry point of the HTTP-DNS resolver: host names in, IPs out.
 */
public class HttpDnsSDKService {
    /**
     * A single service shared by every caller and client id in the process.
     */
    private static final DnsService DNS_SERVICE = new DnsResolverImpl();

    /**
     * Returns whatever the service's init reports.
     */
    public static boolean init(Context context, ConfigOptions options) {
        return DNS_SERVICE.init(context, options);
    }

    /** IPs of the host, resolved through the interceptor chain; empty before init. */
    public static String[] getIpsByHostSync(String clientId, String host) {
        return DNS_SERVICE.getCachedIps(clientId, host);
    }
}
