/*
 * Static entry point of the fingerprint SDK. create must run before anything that reads
 * AppContextHolder.context: it publishes the app context, marks and stores the option, initialises
 * the stored-id manager with the app id and package name, then has DeviceIdManager refresh. The
 * server-id callback sits in its own static slot, set by registerServerIdCallback and read back by
 * getServerIdCallback.
 */
package com.vivo.mobilead.antifraud;

import android.app.Application;

import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.device.DeviceIdManager;
import com.vivo.mobilead.antifraud.device.DeviceIdManager2;

import java.util.Set;

// The device-fingerprint SDK's entry: holds its options and the callback that gets the server's device id.
// create() sets up the id stores and starts the fingerprint upload, whose answer goes to that callback.
public class VivoAntiFraud {
    public static VivoOption option;
    private static IServerSmidCallback serverIdCallback;

    public static boolean create(Application application, VivoOption vivoOption) {
        // Null input returns false and changes nothing, so option stays as it was, or null if
        // create never succeeded.
        if (application == null || vivoOption == null) {
            return false;
        }
        // The context is set before the id managers run, because IoUtils.hasPermission and
        // FailedRequestStore read it from this static field.
        AppContextHolder.context = application.getApplicationContext();
        // enabled is set on the caller's own object, so isEnabled on it is true afterwards. A
        // later create replaces option with the new object.
        vivoOption.enabled = true;
        option = vivoOption;
        DeviceIdManager2.getInstance().init(vivoOption.getAppId(), application.getPackageName());
        DeviceIdManager.getInstance().refreshDeviceId();
        return true;
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        // There is a single slot: a later registration replaces the earlier one, and null clears
        // it.
        serverIdCallback = callback;
    }

    public static IServerSmidCallback getServerIdCallback() {
        return serverIdCallback;
    }

    public interface IDeviceIdCallback {
        void onResult(String deviceId);
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int code);
    }

    /**
     * posId and testMode have no setter here, so they stay null and false unless set some other
     * way.
     */
    public static class VivoOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String url;
        private String confUrl;
        private Set<String> notCollect;
        private String posId;
        private boolean testMode;
        private boolean enabled;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }

        public String getAppId() {
            return appId;
        }

        // the organization the account belongs to is the upload's key; its public key signs it
        public String getAppKey() {
            // getAppKey and getAppSecret return organization and publicKey under other names.
            return organization;
        }

        public String getAppSecret() {
            return publicKey;
        }

        public String getPosId() {
            return posId;
        }

        public Set<String> getDisabledItems() {
            return notCollect;
        }

        public boolean isTestMode() {
            return testMode;
        }

        // on once create() has taken this option
        public boolean isEnabled() {
            return enabled;
        }
    }
}
