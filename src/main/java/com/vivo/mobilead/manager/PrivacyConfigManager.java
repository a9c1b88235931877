package com.vivo.mobilead.manager;

// The privacy state the ad config sets: whether the user agreed, and whether the restricted mode (1) is on.
public class PrivacyConfigManager {
    /**
     * Until the config stores these keys, the user counts as not agreed and the restricted mode as
     * off.
     */
    private static final PrivacyConfigManager INSTANCE = new PrivacyConfigManager();

    public static PrivacyConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyAllowed() {
        return AdConfigManager.getPreferences().getBoolean("privacy_allowed", false);
    }

    public int getRestrictionMode() {
        return AdConfigManager.getPreferences().getInt("restriction_mode", 0);
    }
}
