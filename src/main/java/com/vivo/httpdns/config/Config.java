/*
 * Holds the resolver settings as annotated fields mapped to preference keys. They are read through
 * the base class on construction and handed to commit() by success(). Getters turn the stored
 * strings into usable forms: JSON arrays for the white list and guaranteed IPs, a split list for
 * error IPs, and full http or https URLs for resolve servers, falling back to the arrays passed
 * in. A volatile flag tracks an update: startUpdate clears it, success sets it, and
 * shouldShiftServer reports whether it is still clear.
 */
package com.vivo.httpdns.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.cache.AnnotatedPreferences;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.NetworkStateHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolver's config as the config server last sent it, kept in SharedPreferences.
 * The servers of the settings stand in until the config names its own.
 */
public class Config extends AnnotatedPreferences {

    public enum NetworkType { NONE, WIFI, MOBILE }

    /**
     * These three keys are in the base class's GROUP_ENCRYPT group; the other keys name no group.
     */
    @PrefKey(value = "account_id", group = GROUP_ENCRYPT)
    private String accountId;
    @PrefKey(value = "secret", group = GROUP_ENCRYPT)
    private String secret;
    @PrefKey(value = "token", group = GROUP_ENCRYPT)
    private String token;
    @PrefKey("back_domains")
    private String backDomains = "";
    @PrefKey("white_list")
    private String whiteList = "";
    @PrefKey("pre_parse_domains")
    private String preParseDomains = "";
    @PrefKey("guaranteed_domain_ips")
    private String guaranteedDomainIps = "";
    @PrefKey("data_version")
    private String dataVersion = "";
    @PrefKey("delay_time")
    private int delayTime;
    /** Seconds the config stays fresh. */
    @PrefKey("expire_time")
    private int expireTime = 3600;
    @PrefKey("provider")
    private int provider;
    /** 0 local DNS, 1 local DNS then HTTP-DNS, 2 HTTP-DNS then local DNS. */
    @PrefKey("strategy")
    private int strategy = 2;
    /** Seconds a resolved entry stays fresh. */
    @PrefKey("cache_time")
    private int cacheTime = 600;
    /**
     * A value of 1 selects https for isHttps and getResolveServers; any other value means http.
     */
    @PrefKey("scheme")
    private int scheme;
    /**
     * isForbiden is true only for the value 1.
     */
    @PrefKey("forbiden")
    private int forbiden;
    /**
     * Kept as one string; getErrorIpsOrRegexs splits it through DnsUtils.split.
     */
    @PrefKey("error_ips")
    private String errorIpsStr = "";
    @PrefKey("monitor_switch")
    private boolean monitorSwitch;
    @PrefKey("pre_parse_switch")
    private boolean preParseSwitch;
    @PrefKey("ip_guaranteed_enable")
    private boolean ipGuaranteedEnable;
    @PrefKey("allow_http_only")
    private boolean allowHttpOnly;
    @PrefKey("sample_ratio")
    private String sampleRatio = "";
    @PrefKey("http_server_ips")
    private String httpServerIps = "";
    @PrefKey("https_server_ips")
    private String httpsServerIps = "";
    /**
     * ConfigManager subtracts this from System.currentTimeMillis(), so it is in milliseconds
     * there. A value of 0 makes the config look expired at once.
     */
    @PrefKey("update_time")
    private long updateTime;

    /**
     * Resolve server URLs from the settings, returned when the stored server list for the current
     * scheme is empty.
     */
    private final String[] defaultResolveServers;
    /**
     * Config server URLs from the settings. An empty array makes isOpen false.
     */
    private final String[] configServers;
    /**
     * Volatile so that a write by the update task's thread is seen by reads on other threads.
     */
    private volatile boolean updated;

    public Config(Context context, String fileName, String[] defaultResolveServers, String[] configServers) {
        super(context, fileName);
        this.defaultResolveServers = defaultResolveServers;
        this.configServers = configServers;
        // This runs after the field initializers, which execute once super() returns. Values that
        // readAll assigns are therefore not overwritten by the defaults above.
        readAll(true);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String[] getErrorIpsOrRegexs() {
        return DnsUtils.split(errorIpsStr);
    }

    /** The guaranteed IPs of a domain: the list is a JSON array of {domain: ips} objects. */
    public String getGuaranteedIps(String domain) {
        if (TextUtils.isEmpty(guaranteedDomainIps) || TextUtils.isEmpty(domain)) {
            return null;
        }
        try {
            // For example, [{"a":"x,y"}] with domain "a" gives "x,y". The first object holding the
            // key wins, and unparsable JSON gives null.
            JSONArray array = new JSONArray(guaranteedDomainIps);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has(domain)) {
                    return item.optString(domain);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public NetworkType getNetworkType() {
        // A negative connection type means no network. NETWORK_WIFI maps to WIFI, and every other
        // type maps to MOBILE.
        int type = NetworkStateHelper.getConnectionType();
        if (type < 0) {
            return NetworkType.NONE;
        }
        return type == NetworkStateHelper.NETWORK_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    public int getProvider() {
        return provider;
    }

    public int getStrategy() {
        return strategy;
    }

    public List<String> getWhiteList() {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(whiteList)) {
            return list;
        }
        // Each element is taken as a string, and unparsable JSON yields an empty list.
        try {
            JSONArray array = new JSONArray(whiteList);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public boolean isAllowHttpOnly() {
        return allowHttpOnly;
    }

    public boolean isForbiden() {
        return forbiden == 1;
    }

    public boolean isHttps() {
        return scheme == 1;
    }

    public boolean isIpGuaranteedEnable() {
        return ipGuaranteedEnable;
    }

    /** The config centre is open when a config server is set. */
    public boolean isOpen() {
        return configServers.length > 0;
    }

    /** True until the running update has been answered. */
    public boolean shouldShiftServer() {
        // Returns true from startUpdate until success() is called.
        return !updated;
    }

    /** The update was answered: keep the config. */
    public void success() {
        updated = true;
        // Hands the current field values to the base class's commit(); the setters alone do not
        // call it.
        commit();
    }

    /**
     * ConfigManager calls this at the start of each update task, before the request runs.
     */
    void startUpdate() {
        updated = false;
    }

    /**
     * ConfigManager.shouldRefresh reads this together with getExpireTime to decide whether the
     * config is stale.
     */
    long getUpdateTime() {
        return updateTime;
    }

    int getExpireTime() {
        return expireTime;
    }

    String[] getConfigServers() {
        return configServers;
    }

    /** The HTTP-DNS servers: those the config names, else those of the settings. */
    public String[] getResolveServers() {
        String ips = isHttps() ? httpsServerIps : httpServerIps;
        if (TextUtils.isEmpty(ips)) {
            return defaultResolveServers;
        }
        String[] list = ips.trim().split("[,;\\s]+");
        for (int i = 0; i < list.length; i++) {
            list[i] = (isHttps() ? "https://" : "http://") + list[i];
        }
        return list;
    }

    /**
     * Each setter only assigns its field and returns this for chaining.
     */
    public Config setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public Config setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public Config setToken(String token) {
        this.token = token;
        return this;
    }

    public Config setBackDomains(String backDomains) {
        this.backDomains = backDomains;
        return this;
    }

    public Config setWhiteList(String whiteList) {
        this.whiteList = whiteList;
        return this;
    }

    public Config setPreParseDomains(String preParseDomains) {
        this.preParseDomains = preParseDomains;
        return this;
    }

    public Config setGuaranteedDomainIps(String guaranteedDomainIps) {
        this.guaranteedDomainIps = guaranteedDomainIps;
        return this;
    }

    public Config setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
        return this;
    }

    public Config setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Config setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Config setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    public Config setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public Config setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public Config setScheme(int scheme) {
        this.scheme = scheme;
        return this;
    }

    public Config setForbiden(int forbiden) {
        this.forbiden = forbiden;
        return this;
    }

    public Config setErrorIpsStr(String errorIpsStr) {
        this.errorIpsStr = errorIpsStr;
        return this;
    }

    public Config setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
        return this;
    }

    public Config setPreParseSwitch(boolean preParseSwitch) {
        this.preParseSwitch = preParseSwitch;
        return this;
    }

    public Config setIpGuaranteedEnable(boolean ipGuaranteedEnable) {
        this.ipGuaranteedEnable = ipGuaranteedEnable;
        return this;
    }

    public Config setAllowHttpOnly(boolean allowHttpOnly) {
        this.allowHttpOnly = allowHttpOnly;
        return this;
    }

    public Config setSampleRatio(String sampleRatio) {
        this.sampleRatio = sampleRatio;
        return this;
    }

    public Config setHttpServerIps(String httpServerIps) {
        this.httpServerIps = httpServerIps;
        return this;
    }

    public Config setHttpsServerIps(String httpsServerIps) {
        this.httpsServerIps = httpsServerIps;
        return this;
    }

    public Config setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }
}
