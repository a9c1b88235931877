/*
 * Copies the last stored remote settings onto the engine's live session config. init applies the
 * stored copy first and only then starts SettingService, so the config already holds the last
 * saved values when new settings are requested.
 */
package app.view.reflect;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.debug.report.SettingService;
import app.tracking.core.util.ValueChecks;
import solar.tracker.model.SdkConfig;

/**
 * Applies the stored remote settings ("setting_data", keyed by the SdkConfig field names) to the
 * engine's SdkConfig. A missing key keeps the current value.
 */
public final class SettingCache {

    /** Applies what is stored, then starts the settings requests. */
    public static void init() {
        refresh();
        new SettingService().requestSettings();
    }

    public static void refresh() {
        String data = SolarPreferences.getString("setting_data");
        // With nothing saved yet (null or empty), the config is left untouched and nothing is
        // logged.
        if (ValueChecks.isEmpty(data)) {
            return;
        }
        try {
            // Malformed JSON throws here, before any field is written, so a bad string changes
            // nothing. The opt calls below never throw, so once parsing succeeds every field is
            // applied.
            JSONObject json = new JSONObject(data);
            SdkConfig config = SolarEngine.getInstance().getSessionConfig();
            // A value that can't be read as the field's type also keeps the current value. For
            // example, "reportInterval":"abc" leaves it unchanged, while "reportInterval":"30"
            // gives 30.
            config.reportInterval = json.optInt("reportInterval", config.reportInterval);
            config.enabled = json.optInt("enabled", config.enabled);
            config.recordLogMode = json.optInt("recordLogMode", config.recordLogMode);
            config.maxRetryCount = json.optInt("maxRetryCount", config.maxRetryCount);
            config.settingTimeout = json.optInt("settingTimeout", config.settingTimeout);
            config.attributionTimeout = json.optInt("attributionTimeout", config.attributionTimeout);
            config.attributionMaxPolls = json.optInt("attributionMaxPolls", config.attributionMaxPolls);
            config.timeoutSeconds = json.optInt("timeoutSeconds", config.timeoutSeconds);
            config.settingInterval = json.optLong("settingInterval", config.settingInterval);
            config.settingMinInterval = json.optLong("settingMinInterval", config.settingMinInterval);
            config.settingMaxInterval = json.optLong("settingMaxInterval", config.settingMaxInterval);
            // optString turns a non-string value into its text, so a numeric userId 42 is stored
            // as "42".
            config.userId = json.optString("userId", config.userId);
            config.distinctId = json.optString("distinctId", config.distinctId);
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
    }
}
