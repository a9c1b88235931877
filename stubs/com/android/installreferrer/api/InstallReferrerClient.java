package com.android.installreferrer.api;

import android.content.Context;

/**
 * Stand-in for the Play install-referrer client (served only on Google's Maven). There is no Play
 * Store here: every connection finishes with SERVICE_UNAVAILABLE, as the library reports on a
 * device without the store.
 */
public class InstallReferrerClient {

    public static final int SERVICE_UNAVAILABLE = 1;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public static final class Builder {
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
