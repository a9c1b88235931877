package app.monitor.core.runtime;

import sdk.core.SdkState;

/**
 * The monitor's settings, read from SdkState's switches.
 */
public class ConfigProvider {

    public boolean isReportEnabled() {
        // Read on every call, so a change in SdkState shows at once.
        return SdkState.isEnabled();
    }

    public boolean isTestEnvironment() {
        return SdkState.isTestMode();
    }
}
