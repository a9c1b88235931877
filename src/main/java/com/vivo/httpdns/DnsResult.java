/*
 * Holds a host, its IP array, and a code and message added later through setters that return this
 * for chaining. empty(host) gives a zero-length array rather than null. The cache-entry
 * constructor takes the host and IPs from the entry.
 */
package com.vivo.httpdns;

import com.vivo.httpdns.cache.CacheEntry;

/**
 * A host with its resolved IPs and the result code.
 */
public class DnsResult {
    private final String host;
    private final String[] ips;
    private int code;
    private String msg;

    public DnsResult(String host, String[] ips) {
        this.host = host;
        this.ips = ips;
    }

    public DnsResult(CacheEntry entry) {
        this(entry.getHost(), entry.getIps());
    }

    public static DnsResult empty(String host) {
        return new DnsResult(host, new String[0]);
    }

    public DnsResult setCode(int code) {
        this.code = code;
        return this;
    }

    public DnsResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
