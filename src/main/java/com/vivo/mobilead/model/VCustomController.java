package com.vivo.mobilead.model;

// The app's privacy hooks: which device data the SDK may read, and the IMEI/location the app hands in itself.
public abstract class VCustomController {
    /**
     * These defaults return null; an app overrides them to supply the IMEI or location itself.
     */
    public String getImei() {
        return null;
    }

    public VLocation getLocation() {
        return null;
    }

    /**
     * Abstract, so every app must answer each of these.
     */
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUseMac();

    public abstract boolean isCanUseImsi();

    public abstract boolean isCanPersonalRecommend();
}
