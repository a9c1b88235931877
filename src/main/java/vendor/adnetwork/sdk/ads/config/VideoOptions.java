package vendor.adnetwork.sdk.ads.config;

import adsdk.client.core.ads.model.AdErrorInfo;

// How a native ad's video plays: muted when it starts by itself, when it may start (the slot's video
// policy: 0 on Wi-Fi, 1 always, 2 never) and muted on its detail page. The container hands it to the
// ad plug-in the way it hands the ad's settings (setError).
public class VideoOptions extends AdErrorInfo {
    /**
     * Private: instances come only from Builder.
     */
    private VideoOptions() {
    }

    public static class Builder {
        /**
         * Defaults: auto-play starts muted, the policy is 0 (Wi-Fi), and the detail page is not
         * muted.
         */
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy;
        private boolean detailPageMuted;

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            this.detailPageMuted = detailPageMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
