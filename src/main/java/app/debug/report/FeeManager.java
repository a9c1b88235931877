package app.debug.report;

import app.analytics.lifecycle.SolarEngine;

/**
 * The settings endpoint: the global rule-config path (see RuleConfigUrl) on the receiver's base URL
 * (which must end with a slash).
 */
public final class FeeManager {

    public static String getSettingUrl() {
        // Base "x/" gives "x/rule/config/global/info"; without the slash the host and path run
        // together.
        return SolarEngine.getInstance().getInitOptions().getBaseUrl() + "rule/config/global/info";
    }
}
