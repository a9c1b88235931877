package com.vivo.httpdns;

import com.vivo.httpdns.collector.ReflectiveSdkCollector;

/**
 * Options of one resolver: stats collector, app id, client id and the sensitive-data flag.
 */
public class ConfigOptions {
    private final BaseCollector collector;
    private final String appId;
    private final String clientId;
    private final int sensitiveFlag;

    private ConfigOptions(Builder builder) {
        this.collector = builder.collector;
        this.appId = builder.appId;
        this.clientId = builder.clientId;
        this.sensitiveFlag = builder.sensitiveFlag;
    }

    /** The stats collector. */
    public BaseCollector a() {
        return collector;
    }

    /** The app id. */
    public String b() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    /** Whether network details (Wi-Fi name, APN) may be read: sensitive flag 1. */
    public boolean d() {
        // Only the value 1 enables this. The default of 0 keeps these details unread.
        return sensitiveFlag == 1;
    }

    public static class Builder {
        /**
         * The collector is a ReflectiveSdkCollector unless something else is set.
         */
        private BaseCollector collector = new ReflectiveSdkCollector();
        private String appId;
        private String clientId;
        private int sensitiveFlag;

        public Builder setSensitiveFlag(int flag) {
            this.sensitiveFlag = flag;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
