/*
 * A plain holder filled by setters. Apart from getPayload nothing here reads the fields, and
 * IoUtils.serialize can turn such an object into JSON by its field names.
 */
package com.vivo.mobilead.antifraud.device;

import android.text.TextUtils;

// What an error report of the fingerprint SDK carries: the app, the device and the ids stored so far.
public class ReportInfo {
    private String appId;
    private String packageName;
    private String appVersion;
    private String osVersion;
    private String deviceModel;
    private String appKey;
    private String posId;
    private String settingsId;
    private String fileId;
    private String anyId;
    private String stackTrace;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setAnyId(String anyId) {
        this.anyId = anyId;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    // the device's id the report is about: the first stored one found
    public String getPayload() {
        // The order is settings id, then file id, then any id. Empty strings are skipped like
        // nulls: with settingsId "" and fileId "f1" the result is "f1", and with all three missing
        // it is "".
        if (!TextUtils.isEmpty(settingsId)) {
            return settingsId;
        }
        if (!TextUtils.isEmpty(fileId)) {
            return fileId;
        }
        return anyId == null ? "" : anyId;
    }
}
