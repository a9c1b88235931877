package sdk.track.core.api;

import app.analytics.lifecycle.ClientOptions;
import app.hook.view.AnalyticsManager;

/**
 * The tracking SDK's options: the SDK's ClientOptions.
 */
public class TrackConfig {

    final ClientOptions options;

    TrackConfig(ClientOptions options) {
        this.options = options;
    }

    public void setUserInfoCallback(UserInfoCallback callback) {
        // Can be called after build; it sets the listener on the options that init will use.
        options.setListener(callback);
    }

    public static class Builder {

        private final ClientOptions.Builder builder = new ClientOptions.Builder();

        /** ClientOptions.Builder starts with the SDK's defaults; nothing to change. */
        public Builder applyDefaults() {
            return this;
        }

        /** Auto-track turns on the engine's page-view (enabled) and click (clickTracking) hooks. */
        public Builder setAutoTrack(boolean autoTrack) {
            // Set on the AnalyticsManager singleton at once, not kept in this config, so the
            // change holds even if build is never called.
            AnalyticsManager.getInstance().enabled = autoTrack;
            AnalyticsManager.getInstance().clickTracking = autoTrack;
            return this;
        }

        public Builder setUserFlag(boolean userFlag) {
            // Stored as a Boolean under "_user_flag" in the options' extras.
            builder.extras.put("_user_flag", userFlag);
            return this;
        }

        public TrackConfig build() {
            return new TrackConfig(builder.build());
        }
    }
}
