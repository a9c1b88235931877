/*
 * Shared identity and state for trackers: app, user, distinct, account and device ids, channel,
 * uuid, version data, and the send and init flags. Every field is volatile, so single reads and
 * writes are visible across threads, but check-then-set sequences across fields are not atomic.
 */
package solar.tracker.model;

import android.text.TextUtils;
import app.view.reflect.SolarPreferences;

public abstract class TrackerBase {
    public volatile String userId;
    public volatile String appId;
    public volatile String distinctId;
    public volatile String accountId;
    public volatile String deviceId;
    public volatile String channel;
    /**
     * Both flags start false, so sending stays off until setSendEnabled(true) and
     * setInitialized(true) are called.
     */
    public volatile boolean sendEnabled = false;
    public volatile boolean initialized = false;
    public volatile String uuid;
    public volatile int versionCode;
    public volatile String appVersion;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void onDetached(String appId) {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;

    }
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    /**
     * Returns 0 when setVersionCode was never called.
     */
    public int getVersionCode() {
        return this.versionCode;
    }

    public String getDistinctId() {
        // TextUtils.isEmpty covers both null and an empty string. Either way the distinct_id
        // cached in SolarPreferences is returned, with an empty string as its default, and the
        // field is left unchanged.
        if (TextUtils.isEmpty(this.distinctId)) {
            return SolarPreferences.getCachedString("distinct_id", "");
        }
        return distinctId;
    }

    /**
     * Independent of the uuid field: reads the UUID preference and returns an empty string when
     * none is cached.
     */
    public String getStoredUuid() {
        return SolarPreferences.getCachedString("UUID", "");
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
