/*
 * Opens a connection to the install referrer service for the given context. Before connecting, it
 * fetches the engine's session event details and, when the stored preference
 * is_save_installreferrer is true, turns sending on for them. The listener given to the connection
 * does nothing on setup or on disconnect. Failures while building or connecting are reported
 * through EventReporter instead of being thrown.
 */
package app.tracking.core.util;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import app.analytics.lifecycle.SolarEngine;
import solar.tracker.model.EventDetails;
import app.view.reflect.EventReporter;
import app.view.reflect.SolarPreferences;

public class InstallReferrerHelper {
    /**
     * Returns quietly on a null context and otherwise hands the context unchanged to
     * fetchInstallReferrer.
     */
    public static void fetchInstallReferrerIfAllowed(final Context context) {
        if (ValueChecks.isNull(context)) {
            return;
        }
        fetchInstallReferrer(context);
    }

    public static void fetchInstallReferrer(final Context context) {
        if (ValueChecks.isNull(context)) {
            return;
        }
        try {
            final long startTime = System.currentTimeMillis();
            final EventDetails eventDetails = SolarEngine.getInstance().getSessionData();
            final boolean saveInstallReferrer = SolarPreferences.getBooleanOrDefault("is_save_installreferrer", false);
            // The flag can only switch sending on; a false preference leaves the current setting
            // of the event details as it was.
            if (saveInstallReferrer) eventDetails.setSendEnabled(saveInstallReferrer);
            final InstallReferrerClient.Builder builder = InstallReferrerClient.newBuilder(context);
            final InstallReferrerClient installReferrerClient = builder.build();
            // startConnection returns at once and reports later through the listener.
            installReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int n) {
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // Reports the failure with code 20017 and its message rather than letting it reach the
            // caller.
            EventReporter.recordEventSafely(20017, e.toString(), null, "SolarEngineSDK.GetInstallReferrerClient", "connectInstallReferrerClient()", 0);
        }
    }
}
