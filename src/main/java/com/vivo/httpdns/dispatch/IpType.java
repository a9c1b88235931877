/*
 * IPv4, IPv6 or both; IPV4 and IPV6 are aliases of V4 and V6.
 */
package com.vivo.httpdns.dispatch;

public enum IpType {
    V4, V6, BOTH;

    public static final IpType IPV4 = V4;
    public static final IpType IPV6 = V6;
}
