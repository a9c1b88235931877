/*
 * Plain data holder implementing AppInfo with public mutable fields that the getters return
 * directly.
 */
package app.ads.config.info.impl;

import com.bytedance.sdk.openadsdk.TTAdConfig;

import app.ads.config.info.AppInfo;

public class AppInfoImpl implements AppInfo<TTAdConfig> {

    /**
     * Each field starts null until a caller assigns it, and the getters then return null too.
     */
    public String appId;

    public String versionCode;

    public String versionName;

    public String packageName;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }
}
