package com.vivo.mobilead.antifraud;

import android.app.Application;

import java.util.Set;

// The device-fingerprint SDK's entry: holds its options and the callback that gets the server's device id.
// The collectors and the upload (antifraud.device) are not in this build, so no id is fetched yet.
public class VivoAntiFraud {
    public static VivoOption option;
    private static IServerSmidCallback serverIdCallback;

    public static boolean create(Application application, VivoOption vivoOption) {
        if (application == null || vivoOption == null) {
            return false;
        }
        option = vivoOption;
        return true;
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int code);
    }

    public static class VivoOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String url;
        private String confUrl;
        private Set<String> notCollect;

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
    }
}
