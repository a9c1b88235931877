/*
 * Implements most of HttpRequest2 over mutable per-request fields. Servers are tried in array
 * order through serverIndex, which getServerInfo reads and switchServer advances. Because getUrl
 * is built from the current server plus getParams, the URL changes after each switch.
 */
package com.vivo.httpdns.http;

import android.net.Uri;

import com.vivo.httpdns.dispatch.IpType;
import com.vivo.httpdns.params.ParamProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of a request: servers and the current one, flags, modes, candidates and extra params.
 */
public abstract class BaseHttpRequest implements HttpRequest2 {
    protected final String host;
    protected final String[] servers;
    protected final ParamProvider paramProvider;
    protected final Map<String, String> extraParams = new HashMap<>();
    protected int serverIndex;
    /**
     * 14 is the bits 2, 4 and 8 together; since it equals neither 2 nor 4, isLocalDnsOnly and
     * isHttpDnsOnly stay false until setFlags replaces the whole value.
     */
    protected int flags = 14;
    protected int resolveMode;
    /**
     * Set by setResolveMode and never cleared, so a restriction to mode 0 can be told apart from
     * no restriction.
     */
    protected boolean modeRestricted;
    protected int usedMode;
    protected boolean notInWhiteList;
    protected boolean candidateMode;
    protected String[] candidates;
    protected boolean httpOnly;
    protected int ipIndex;
    protected boolean responseReceived;

    protected BaseHttpRequest(String host, String[] servers, ParamProvider paramProvider) {
        this.host = host;
        this.servers = servers;
        this.paramProvider = paramProvider;
    }

    public void setNotInWhiteList(boolean notInWhiteList) {
        this.notInWhiteList = notInWhiteList;
    }

    public void setCandidateMode(boolean candidateMode) {
        this.candidateMode = candidateMode;
    }

    public void setCandidates(String[] candidates) {
        this.candidates = candidates;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    public void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public IpType getIpType() {
        return IpType.V4;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isCustom() {
        return notInWhiteList;
    }

    @Override
    public boolean useHostResolve() {
        return candidateMode;
    }

    @Override
    public boolean isLocalDnsOnly() {
        return flags == 2;
    }

    @Override
    public boolean isHttpDnsOnly() {
        return httpOnly || flags == 4;
    }

    @Override
    public void setResolveMode(int modes) {
        this.resolveMode = modes;
        this.modeRestricted = true;
    }

    @Override
    public boolean isModeRestricted() {
        return modeRestricted;
    }

    @Override
    public boolean hasMode(int mode) {
        // Bit test: with resolveMode 4, hasMode(4) is true and hasMode(2) is false, while
        // hasMode(6) is true if either bit is allowed.
        return (resolveMode & mode) != 0;
    }

    @Override
    public void useMode(int mode) {
        this.usedMode = mode;
    }

    @Override
    public String getServerInfo() {
        return servers.length == 0 ? "" : servers[serverIndex];
    }

    @Override
    public boolean switchServer() {
        // With three servers, successive calls move the index 0 to 1 to 2 and then return false,
        // leaving it on the last server.
        if (serverIndex + 1 < servers.length) {
            serverIndex++;
            return true;
        }
        return false;
    }

    @Override
    public void setIpIndex(int index) {
        this.ipIndex = index;
    }

    @Override
    public List<String> getAddresses() {
        return candidates == null ? java.util.Collections.<String>emptyList() : Arrays.asList(candidates);
    }

    @Override
    public boolean shouldResolve() {
        // Without candidates there is nothing to run out of, so this is always true; with two
        // candidates it turns false once ipIndex reaches 2.
        return candidates == null || ipIndex < candidates.length;
    }

    @Override
    public String[] getIpFilter() {
        return candidates;
    }

    @Override
    public void onResponseReceived() {
        this.responseReceived = true;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The putAll order sets precedence: request-specific provider params override common ones,
        // and extraParams override both; without a provider only extraParams are sent.
        if (paramProvider != null) {
            params.putAll(paramProvider.buildCommonParams());
            params.putAll(paramProvider.getParams(this));
        }
        params.putAll(extraParams);
        return params;
    }

    @Override
    public String getUrl() {
        // Each parameter is appended as a query parameter to the current server's URI; because the
        // map is a HashMap, parameter order is unspecified.
        Uri.Builder builder = Uri.parse(getServerInfo()).buildUpon();
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
