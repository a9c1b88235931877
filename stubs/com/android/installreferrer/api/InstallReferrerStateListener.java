package com.android.installreferrer.api;

/**
 * Stand-in for the Play install-referrer library's listener (served only on Google's Maven).
 */
public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
