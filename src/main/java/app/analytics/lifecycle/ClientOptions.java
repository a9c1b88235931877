/*
 * Holds the settings an analytics client is built with. A Builder collects flags, a reporter type,
 * an extras map, an interceptor list and a JSON config, and build() hands itself to the
 * ClientOptions constructor, which takes what it keeps through the Builder's static getters. After
 * construction, enabled, reporterType, tags, extras and debugMode are final, while verbose,
 * listener, settings and the report and launch switches stay writable. The getters return the
 * stored values as they are.
 */
package app.analytics.lifecycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import sdk.core.config.JsonConfig;
import sdk.report.Reporter2;

public final class ClientOptions {

    public boolean verbose;
    /**
     * Stays null until setListener is called, so callers of getListener must handle null.
     */
    public ResultCallback listener;
    public final boolean enabled;
    public final Reporter2 reporterType;

    public JsonConfig settings;
    public final List<Object> tags;

    public final Map<String, Object> extras;

    // Switches the engine reads; only debugMode comes from the builder, the others stay off.
    public final boolean debugMode;
    public boolean reportDisabled;
    public boolean reportStopped;
    public boolean sendEnabled;
    public boolean firstLaunch;
    public boolean customReceiverPath;

    public ClientOptions(Builder builder) {

        // verbose starts from the builder's strict flag, so setStrict(true) makes isVerbose()
        // return true until setVerbose changes it.
        verbose = Builder.isStrict(builder);
        // enabled follows enableAllFeatures, which only seal() sets to true.
        enabled = Builder.isSealed(builder);

        // Read from the builder but not kept by the options
        Builder.getHostnameVerifier(builder);
        Builder.getTrustManager(builder);

        // The builder's own map is stored, not a copy, so later puts on builder.extras show up in
        // this object's getExtras().
        extras = Builder.getExtras(builder);

        Builder.getCookieEnabled(builder);
        Builder.getProxyEnabled(builder);

        reporterType = Builder.getReporterType(builder);

        // interceptors has no setter on the builder, so tags stays null unless the public field
        // was assigned before build().
        tags = Builder.getInterceptors(builder);
        settings = builder.settings;

        Builder.isSecure(builder);
        Builder.isRetry(builder);

        debugMode = builder.debug;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isReportDisabled() {
        return reportDisabled;
    }

    public boolean isReportStopped() {
        return reportStopped;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public boolean useCustomReceiverPath() {
        return customReceiverPath;
    }

    /**
     * Called by the engine before it reads the options; built options need nothing more.
     */
    public void prepare() {
    }

    public boolean isVerbose() {
        return verbose;
    }

    public ResultCallback getListener() {
        return listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JsonConfig getSettings() {
        return settings;
    }

    public Reporter2 getReporterType() {
        return reporterType;
    }

    /**
     * Unlike enabled or reporterType, the listener can be swapped after construction.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public List<Object> getTags() {
        return tags;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public static final class Builder {

        public List<Object> interceptors;
        public JsonConfig settings;
        /**
         * null means unset, which is kept apart from an explicit false.
         */
        public Boolean cookieEnabled = null;
        public Boolean proxyEnabled = null;

        public final Map<String, Object> extras = new HashMap<String, Object>();

        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;

        public String label;

        /**
         * Used as is unless the public field is reassigned, because the builder has no setter for
         * it.
         */
        public Reporter2 reporterType = Reporter2.REPORTER_TYPE_DEFAULT;

        public boolean strict = false;
        public boolean secure = false;
        public boolean retry = false;
        public boolean debug = false;
        public boolean logging = false;

        public boolean enableAllFeatures = false;

        public static X509TrustManager getTrustManager(Builder builder) {
            return builder.trustManager;
        }

        public static HostnameVerifier getHostnameVerifier(Builder builder) {
            return builder.hostnameVerifier;
        }

        public static boolean isSealed(Builder builder) {
            return builder.enableAllFeatures;
        }

        public static boolean isStrict(Builder builder) {
            return builder.strict;
        }

        public static boolean isSecure(Builder builder) {
            return builder.secure;
        }

        public static boolean isRetry(Builder builder) {
            return builder.retry;
        }

        public static Reporter2 getReporterType(Builder builder) {
            return builder.reporterType;
        }

        /**
         * Returns a raw Map, which the constructor stores in a Map<String, Object> field without a
         * type check.
         */
        public static Map getExtras(Builder builder) {
            return builder.extras;
        }

        public static Boolean getCookieEnabled(Builder builder) {
            return builder.cookieEnabled;
        }

        public static Boolean getProxyEnabled(Builder builder) {
            return builder.proxyEnabled;
        }

        public static List getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        /**
         * One-way, since no method here sets enableAllFeatures back to false.
         */
        public Builder seal() {
            enableAllFeatures = true;
            return this;
        }

        public Builder setStrict(final boolean strict) {
            this.strict = strict;
            return this;
        }

        /**
         * Each call makes a new object, but two options built from one builder share the same
         * extras map and interceptor list.
         */
        public ClientOptions build() {
            return new ClientOptions(this);
        }

        public Builder setSecure(final boolean secure) {
            this.secure = secure;
            return this;
        }
    }

}
