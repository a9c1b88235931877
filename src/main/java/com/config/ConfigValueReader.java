package com.config;

import app.config.parse.XmlConfig;
import app.lifecycle.bootstrap.SdkManager;

/**
 * A value of the SDK's local config (ConfigVigame.xml, XmlConfig), null when absent.
 */
public class ConfigValueReader {

    public static String readValue(String key) {
        XmlConfig config = SdkManager.getInstance().getAdInfo();
        // Null both when SdkManager has no config and when the key is missing.
        return config == null ? null : config.getValue(key, null);
    }
}
