/*
 * Builds base addresses from the engine's session config, falling back to
 * PackageInfo2.getBaseUrl() when the chosen field is null or empty, and appends a slash when one
 * is missing, so "api" becomes "api/".
 */
package app.tracking.core.util;

import app.analytics.lifecycle.SolarEngine;
import sdk.config.PackageInfo2;

public final class UrlProvider {
    public String getBaseUrl() {
        String userId = SolarEngine.getInstance().getSessionConfig().userId;
        if (ValueChecks.isEmpty(userId)) {
            userId = PackageInfo2.getBaseUrl();
        }
        if (!userId.endsWith("/")) {
            userId = userId + "/";
        }
        return userId;
    }

    /**
     * Same rule as getBaseUrl, starting from distinctId instead of userId.
     */
    public String getHostUrl() {
        String distinctId = SolarEngine.getInstance().getSessionConfig().distinctId;
        if (ValueChecks.isEmpty(distinctId)) {
            distinctId = PackageInfo2.getBaseUrl();
        }
        if (!distinctId.endsWith("/")) {
            distinctId = distinctId + "/";
        }
        return distinctId;
    }
}
