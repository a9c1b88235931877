/*
 * Builds server endpoints by joining the configured base or host URL with fixed paths, appended
 * with no leading slash.
 */
package app.debug.report;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.UrlConfig;

public final class UrlProvider {

    public static String getDataReceiverFallbackUrl() {
        return SolarEngine.getInstance().getInitOptions().getHostUrl()
                + "datareceiver/receive/v1/api";
    }

    public static String getDataReceiverUrl() {
        String baseUrl = SolarEngine.getInstance().getInitOptions().getBaseUrl();
        String path;
        // The path from UrlConfig replaces the default receiver path when the global config asks
        // for a custom one.
        if (SolarEngine.getInstance().getGlobalConfig().useCustomReceiverPath()) {
            path = UrlConfig.receiverPath;
        } else {
            path = "datareceiver/receive/v1/api";
        }
        return baseUrl + path;
    }

    /**
     * Despite its name, this returns the setting URL from FeeManager, which is what SettingService
     * posts to.
     */
    public static String getAttributionUrl() {
        return FeeManager.getSettingUrl();
    }

    public static String getAttributionEndpoint() {
        String baseUrl = SolarEngine.getInstance().getInitOptions().getBaseUrl();
        return baseUrl + "receiver/api/sdk/attr/v2";
    }
}
