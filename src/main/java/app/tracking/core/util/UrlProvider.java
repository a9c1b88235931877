package app.tracking.core.util;

import app.tracking.sdk.core.TrackerCore;
import app.tracking.sdk.core.settings.defaults.DefaultEndpoints;

public final class UrlProvider {
    /**
     * Uses the session's userId as the base; empty or null falls back to the default endpoint, and
     * the result always ends with "/".
     */
    public String getBaseUrl() {
        String userId = TrackerCore.getInstance().getSessionConfig().userId;
        if (ValueChecks.isEmpty(userId)) {
            userId = DefaultEndpoints.getBaseUrl();
        }
        if (!userId.endsWith("/")) {
            userId = userId + "/";
        }
        return userId;
    }

    /**
     * Same rule with distinctId: empty falls back to the default base URL, and a trailing "/" is
     * added if absent.
     */
    public String getHostUrl() {
        String distinctId = TrackerCore.getInstance().getSessionConfig().distinctId;
        if (ValueChecks.isEmpty(distinctId)) {
            distinctId = DefaultEndpoints.getBaseUrl();
        }
        if (!distinctId.endsWith("/")) {
            distinctId = distinctId + "/";
        }
        return distinctId;
    }
}
