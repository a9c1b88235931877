/*
 * Routes DNS operations to one DnsManager per client id, so several clients in one process each
 * keep their own configured resolver. init creates a manager and stores it under the options'
 * client id or, when that is empty, under the package name. Every other method looks up a manager
 * through resolverFor and delegates to it. When init has not run or the id is unknown, the lookup
 * falls back to defaultResolver and logs an error instead of throwing, so init must be called
 * first for results to use a configured manager.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.test.ApiInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class DnsResolverImpl implements DnsService {

    private static final String TAG = null;

    private Context context;

    /**
     * Fallback manager; it is only constructed here and never passed through init.
     */
    private final DnsManager defaultResolver = new DnsManager();

    /**
     * Keyed by client id or package name; a ConcurrentHashMap so lookups from resolve calls can
     * run alongside init.
     */
    private final Map<String, DnsManager> resolvers = new ConcurrentHashMap<String, DnsManager>();

    public DnsResolverImpl() {
    }

    @Override
    public boolean init(Context context, ConfigOptions options) {
        this.context = context;

        String id = null;
        // For example, options with client id "a" give key "a", while null options or an empty id
        // give the package name.
        if (options != null && !TextUtils.isEmpty(options.getClientId())) {
            id = options.getClientId();
        } else {
            id = context.getPackageName();
        }

        if (resolvers.containsKey(id)) {
            String logInfo = StringDecoder.decode(new byte[]{}, 118) + id;
            HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 185), logInfo);
            return false;
        } else {
            DnsManager dnsManager = new DnsManager();
            if (dnsManager.init(context, options)) {
                resolvers.put(id, dnsManager);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public DnsResult resolve(String id, String host) {
        DnsManager dnsManager = resolverFor(id);
        return dnsManager.resolve(host);
    }

    /**
     * Picks the manager for an id in three steps: no context yet returns the fallback, an empty id
     * maps to the package-name entry, and otherwise the exact id is looked up.
     */
    private DnsManager resolverFor(String id) {
        if (context == null) {
            HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 235),
                    StringDecryptor.decode(new byte[]{}, 139));
            return defaultResolver;
        }

        DnsManager dnsManager = null;

        // An empty id reaches the manager that init stored when no client id was given; for
        // example, init(ctx, null) followed by resolve(null, host) uses that entry.
        if (TextUtils.isEmpty(id)) {
            dnsManager = resolvers.get(context.getPackageName());
        } else {
            if (resolvers.containsKey(id)) {
                dnsManager = resolvers.get(id);
            }
        }

        // An unknown id, or an empty id when no package-name entry exists, gets the fallback
        // manager, and the id is appended to the logged message.
        if (dnsManager == null) {
            dnsManager = defaultResolver;
            String logInfo = StringDecoder.decode(new byte[]{}, 7) + id;
            HttpDnsLogger.logError(StringDecryptor.decode(new byte[]{}, 78), logInfo);
        }

        return dnsManager;
    }

    @Override
    public void setCollector(String id, BaseCollector collector) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.setCollector(collector);
    }

    @Override
    public String[] getCachedIps(String id, String host) {
        DnsManager dnsManager = resolverFor(id);
        // This calls the manager's untyped resolveIps for the host.
        return dnsManager.resolveIps(host);
    }

    @Override
    public void resolveAsync(String id, String host, Callback callback) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.resolveAsync(host, callback);
    }

    @Override
    public String[] resolveIps(String id, String host, int type) {
        DnsManager dnsManager = resolverFor(id);
        // The type value is passed through unchanged; this class does not check it.
        return dnsManager.resolveIpsWithType(host, type);
    }

    @Override
    public void resolveIpsAsync(String id, String host, int type, Callback callback) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.resolveAsyncWithType(host, type, callback);
    }

    @Override
    public void resolveWithCallback(String id, final String host, DnsCallback<DnsResult> callback) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.resolveAsyncResult(host, callback);
    }

    @Override
    public DnsResult resolveWithHosts(String id, String host, String[] hosts) {
        DnsManager dnsManager = resolverFor(id);
        return dnsManager.resolveWithCandidates(host, hosts);
    }

    @Override
    public void resolveWithHostsAsync(String id, String host, String[] hosts, final DnsCallback<DnsResult> callback) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.resolveAsyncWithCandidates(host, hosts, callback);
    }

    @Override
    public void setDegradationFilter(String id, DegradationFilter degradationFilter) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.setDegradationFilter(degradationFilter);
    }

    @Override
    public void updateOptions(String id, ConfigOptions options) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.updateOptions(options);
    }

    @Override
    public void setApiInterface(String id, ApiInterface apiInterface) {
        DnsManager dnsManager = resolverFor(id);
        dnsManager.setApiInterface(apiInterface);
    }
}
