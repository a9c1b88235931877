package com.vivo.mobilead.unified.base;

// What an app asks an ad slot for: the slot's position id and the width an express ad is drawn at.
public class AdParams {
    private final String positionId;
    private final int nativeExpressWidth;
    private final int fetchTimeout;
    private final int videoPolicy;
    private final String sourceAppend;

    /**
     * The builder's values are copied here, so later builder changes do not reach a built
     * AdParams.
     */
    private AdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.nativeExpressWidth = builder.nativeExpressWidth;
        this.fetchTimeout = builder.fetchTimeout;
        this.videoPolicy = builder.videoPolicy;
        this.sourceAppend = builder.sourceAppend;
    }

    // When an express ad's video plays by itself: 0 on Wi-Fi only, 1 always, 2 never.
    public int getVideoPolicy() {
        return videoPolicy;
    }

    // The app's tag of the slot, sent with the reports.
    public String getSourceAppend() {
        return sourceAppend;
    }

    // How long a load may take, in ms.
    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public String getPositionId() {
        return positionId;
    }

    // The express ad's width in dp; -1 when the app set none.
    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public static class Builder {
        private final String positionId;
        private int nativeExpressWidth = -1;
        /**
         * 3000 ms unless setFetchTimeout is called. UnifiedAdLoader uses it as the load timeout.
         */
        private int fetchTimeout = 3000;
        private int splashOrientation = 1;
        private int videoPolicy = 0;
        /**
         * Empty text, never null, since the Builder offers no setter for it.
         */
        private String sourceAppend = "";

        /**
         * positionId is stored as given; a null value is not rejected here.
         */
        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
