/*
 * Declares the resolver service API, where every method except init takes a String id naming the
 * client it acts on. Most resolve calls come in pairs: a synchronous form that returns a DnsResult
 * or IP array, and an asynchronous form that takes a callback. The resolveWithHosts forms also
 * take an explicit host array, and the resolveIps forms take an integer type. The remaining
 * methods configure one client's collector, degradation filter, options and test hook.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.test.ApiInterface;

/**
 * The resolver's service: one resolver per client id.
 */
public interface DnsService {
    boolean init(Context context, ConfigOptions options);

    DnsResult resolve(String id, String host);

    void setCollector(String id, BaseCollector collector);

    String[] getCachedIps(String id, String host);

    void resolveAsync(String id, String host, Callback callback);

    String[] resolveIps(String id, String host, int type);

    void resolveIpsAsync(String id, String host, int type, Callback callback);

    void resolveWithCallback(String id, String host, DnsCallback<DnsResult> callback);

    DnsResult resolveWithHosts(String id, String host, String[] hosts);

    void resolveWithHostsAsync(String id, String host, String[] hosts, DnsCallback<DnsResult> callback);

    void setDegradationFilter(String id, DegradationFilter degradationFilter);

    void updateOptions(String id, ConfigOptions options);

    void setApiInterface(String id, ApiInterface apiInterface);
}
