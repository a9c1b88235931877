package com.vivo.httpdns.http;

import com.vivo.httpdns.dispatch.IpType;

import java.util.List;
import java.util.Map;

/**
 * A request to the resolver's servers: the host asked for, the servers to ask in turn, the
 * resolve modes allowed (2 local DNS, 4 HTTP-DNS) and, in host-resolve mode, the candidate IPs.
 */
public interface HttpRequest2 {
    String getHost();

    IpType getIpType();

    /** 0 a host query, 1 a config query. */
    int getType();

    boolean isCustom();

    boolean useHostResolve();

    boolean isLocalDnsOnly();

    boolean isHttpDnsOnly();

    /**
     * Takes a bit mask of the modes above and marks the request restricted.
     */
    void setResolveMode(int modes);

    boolean isModeRestricted();

    boolean hasMode(int mode);

    void useMode(int mode);

    /**
     * The URL of the server at the current index.
     */
    String getServerInfo();

    /** Moves to the next server; false when none is left. */
    boolean switchServer();

    void setIpIndex(int index);

    List<String> getAddresses();

    /**
     * False once the index has passed every candidate.
     */
    boolean shouldResolve();

    String[] getIpFilter();

    void onResponseReceived();

    /** The query parameters sent to the server. */
    Map<String, String> getParams();

    /** The full URL of the current server with the query. */
    String getUrl();
}
