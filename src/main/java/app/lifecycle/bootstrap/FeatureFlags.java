/*
 * Builder collects six boolean settings with defaults, and build() copies them into a
 * FeatureFlags. Only debug and sampled are kept as fields; the other four are read and dropped.
 */
package app.lifecycle.bootstrap;

/**
 * 类说明: 功能标志
 */
public final class FeatureFlags {
    public final boolean debug;
    public final boolean sampled;

    /**
     * Each value is read once through the static accessors, so changing the builder afterwards
     * does not affect an already built FeatureFlags.
     */
    public FeatureFlags(Builder params) {
        this.debug = Builder.readDebug(params);
        Builder.readCache(params);
        Builder.readNetwork(params);
        Builder.readSampling(params);
        Builder.readAnalytics(params);
        this.sampled = Builder.readSampled(params);
    }

    public boolean isSampled() {
        return this.sampled;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public static final class Builder {
        /**
         * By default every setting is on except debug. withoutCache and withoutAnalytics can only
         * turn settings off, and network, sampling and sampled change only through direct field
         * writes.
         */
        public boolean debug = false;
        public boolean cache = true;
        public boolean network = true;
        public boolean sampling = true;
        public boolean analytics = true;
        public boolean sampled = true;

        public static boolean readDebug(Builder b) { return b.debug; }
        public static boolean readNetwork(Builder b) { return b.network; }
        public static boolean readSampling(Builder b) { return b.sampling; }
        public static boolean readSampled(Builder b) { return b.sampled; }
        public static boolean readCache(Builder b) { return b.cache; }
        public static boolean readAnalytics(Builder b) { return b.analytics; }

        public Builder withoutCache() {
            this.cache = false;
            return this;
        }

        public Builder withoutAnalytics() {
            this.analytics = false;
            return this;
        }

        public Builder withDebug(boolean enable) {
            this.debug = enable;
            return this;
        }

        public FeatureFlags build() { return new FeatureFlags(this); }
    }
}
