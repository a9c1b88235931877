package com.vivo.mobilead.util.broadcast;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AppJumpPopup;

// Follows what the app store does with a clicked ad's app: the store broadcasts its stages under the
// ad's token (BroadcastRegistry), 1 download started, 2 downloaded and installing, 3 installed.
public class VisibilityTracker {

    // Listens for the store's events of the ad (keyed by its token) while it is shown.
    public static void register(AdData adData, VisibilityListener listener) {
        if (adData == null || TextUtils.isEmpty(adData.getToken())) {
            return;
        }
        BroadcastRegistry registry = BroadcastRegistry.getInstance();
        // A listener is added only once per token, so repeated register calls never report a stage
        // twice.
        if (!registry.hasListener(adData.getToken(), listener)) {
            registry.addListener(adData.getToken(), listener);
        }
    }

    // Stops listening for the ad's events.
    public static void unregister(AdData adData) {
        if (adData == null || TextUtils.isEmpty(adData.getToken())) {
            return;
        }
        // Removal goes by the token alone; no listener is named.
        BroadcastRegistry.getInstance().removeKey(adData.getToken());
    }

    // Reports a stage of the ad's app in the store; once installed, offers to open it over the activity.
    public static void handleEvent(EventMessage message, AdData adData, Activity activity) {
        if (message == null || adData == null) {
            return;
        }
        // Types 1, 2 and 3 are the store's stages. Any other type is ignored.
        switch (message.getType()) {
            case 1:
                AdReportHelper.reportDownloadStart(adData, 0, 2, message.getPayload());
                break;
            case 2:
                AdReportHelper.reportDownloadResult(adData, 1, 0, message.getPayload());
                // Stage 2 closes the download report and opens the install report that stage 3
                // completes.
                AdReportHelper.reportInstallStart(adData);
                break;
            case 3:
                AdReportHelper.reportInstallResult(adData, 1);
                AdItem appInfo = adData.getAppInfo();
                // The popup needs a live activity and the ad's app info. The install is reported
                // either way.
                if (activity != null && !activity.isFinishing() && appInfo != null) {
                    new AppJumpPopup(activity).show(appInfo.getPackageName(), appInfo.getName());
                }
                break;
            default:
                break;
        }
    }
}
