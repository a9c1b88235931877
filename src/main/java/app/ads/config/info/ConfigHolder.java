/*
 * Eagerly created shared holder for one AppInfoImpl, built in the constructor and handed out by
 * getAppInfo.
 */
package app.ads.config.info;

import app.ads.config.info.impl.AppInfoImpl;

public class ConfigHolder {

    public static final ConfigHolder instance = new ConfigHolder();

    public final AppInfoImpl appInfo;

    public ConfigHolder() {
        appInfo = new AppInfoImpl();
    }

    public static ConfigHolder getInstance() {
        return instance;
    }

    /**
     * Returns the AppInfoImpl created by this holder's constructor for any centerType.
     */
    public AppInfo getAppInfo(int centerType) {
        return appInfo;
    }
}
