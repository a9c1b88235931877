/*
 * Gathers device and app details once into a process-wide singleton and serves them through
 * getters. The private constructor fills the cached fields in order inside one try block, so
 * fields assigned after a failing step keep their default zero or null. Other getters, such as
 * resolution, density, network type and orientation, query DeviceUtils or DisplayUtils on each
 * call instead of reading the cache.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceInfo {
    /**
     * Context of the first getInstance caller, kept for the getters that query the device on each
     * call.
     */
    private Context context;

    private int sdkVersionCode;
    private String sdkVersionName;
    private String packageName;
    private int screenWidth;
    private int screenHeight;

    private long startTime;
    private long installTime;


    private String userAgent;
    private String systemInfo;
    private String locale;

    private static DeviceInfo instance;

    private DeviceInfo(Context context) {
        this.context = context;
        try {

            packageName = context.getPackageName();
            sdkVersionCode = DeviceUtils.AppInfo.getVersionCode();
            sdkVersionName = DeviceUtils.AppInfo.getVersionName();
            // Both screen fields come from CommonUtils.getVersionCode with different encoded keys
            // and are read only once here; getScreenResolution reads the size afresh instead.
            screenWidth = CommonUtils.getVersionCode(this.context, StringDecoder.decode(new byte[]{}, 230) );
            screenHeight = CommonUtils.getVersionCode(this.context, StringDecryptor.decrypt2(new byte[]{}, 99));
            String status = String.valueOf(DeviceUtils.getStatusBarHeight());
            String virtual = String.valueOf(DeviceUtils.getNavigationBarHeight());
            // Status bar height and navigation bar height, joined by a separator decoded at run
            // time.
            systemInfo = status + StringDecryptor.decrypt2(new byte[]{}, 222) + virtual;
            startTime = System.currentTimeMillis();
            Locale lan = this.context.getResources().getConfiguration().locale;
            String language = lan.getLanguage();
            String country = lan.getCountry();
            locale = language;
            // The country part is appended only when non-empty, so a locale with no country yields
            // just the language code.
            if(!TextUtils.isEmpty(country)) {
                locale += StringDecoder.decode(new byte[]{}, 25) + country;
            }
            DeviceUtils.getSettingInt(context);
            userAgent = DeviceUtils.getVivoVersion();
            DeviceUtils.getBatteryCapacity(context);
            // Last step of the block, so it stays 0 if any earlier step throws.
            installTime = DeviceUtils.getElapsedRealtime();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so construction still succeeds with partly
            // filled fields.
            LogUtil.logVerboseWithThrowable(StringDecoder.decode(new byte[]{}, 175), StringDecryptor.decrypt2(new byte[]{}, 140), e);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on later
     * calls is ignored.
     */
    public synchronized static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Computed from the stored context on every call rather than cached in the constructor.
     */
    public String getDeviceId() {
        return DeviceUtils.getBatteryCapacity(context);
    }

    public long getStartTime() {
        return startTime;
    }
    public long getInstallTime() {
        return installTime;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getLocale() {
        return locale;
    }

    public int getNetworkType() {
        // Queried with the stored context on every call, not cached.
        return DeviceUtils.getSettingInt(context);
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPackageName() {
        return packageName;
    }

    // The screen's size in pixels, "width*height".
    public String getScreenResolution() {
        return DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context);
    }

    public float getDensity() {
        return DeviceUtils.getDensity();
    }

    public String getOperatorName() {
        return DeviceIdentifiers.getInstance().getOperatorInfo();
    }

    // A hash of the device's build (brand, model, fingerprint).
    public String getDeviceHash() {
        // String.hashCode can be negative, so the result may begin with a minus sign; equal build
        // strings give the same value.
        return String.valueOf((Build.BRAND + Build.MODEL + Build.FINGERPRINT).hashCode());
    }

    public long getPpi() {
        return DeviceUtils.getPpi();
    }

    public int getOrientation() {
        return DisplayUtils.getOrientation(context);
    }

    public int getDomType() {
        // A constant; no device value is read.
        return 0;
    }

    // The app's domain in reports: its package.
    public String getDomain() {
        return packageName;
    }
}
