/*
 * Resolves the device advertising ID and its limit-ad-tracking flag into the shared session
 * EventDetails and persists both through SolarPreferences. fetchAdId reuses a cached "adid" when
 * one exists and otherwise runs queryGaid on a new thread, because the Play services lookup must
 * not run on the main thread. queryGaid tries AdvertisingIdClient first and falls back to
 * LogDbHelper when that throws an Exception. Each failure goes through recordAdIdFailure, which
 * marks the session initialized, sets "is_save_adid" and reports event 20019 with the elapsed
 * time.
 */
package app.view.reflect;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.tracking.core.util.ValueChecks;
import app.analytics.lifecycle.SolarEngine;
import solar.tracker.model.EventDetails;

public final class AdIdManager {
    public static void init(Context contextVal) {
        queryGaid(contextVal);
    }

    /**
     * A null context returns at once. The cached path needs both a non-empty stored id and session
     * data; if either is missing, a fresh lookup starts. The cached path always sets the account
     * id to "close" and does not read the stored limit state.
     */
    public static void fetchAdId(final Context activity) {
        if (ValueChecks.isNull(activity)) {
            return;
        }
        final EventDetails sessionData = SolarEngine.getInstance().getSessionData();
        String adidValue = SolarPreferences.getCachedString("adid", "");
        if (ValueChecks.isNotEmpty(adidValue) && ValueChecks.isNotNull(sessionData)) {
            sessionData.setUserId(adidValue);
            sessionData.setInitialized(true);
            sessionData.setAccountId("close");
        } else {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    init(activity);
                }
            });
            thread.start();// query the advertising id off the calling thread

        }
    }
    /**
     * Duration is the current time minus startTime in milliseconds; for example, a start of 1000,
     * a current time of 1250 and failInfo "x" give "duration:250,errorMsg:x", reported as event
     * 20019.
     */
    public static void sendAdIdFailedRecord(long startTime, String failInfo) {
        long eventTime = System.currentTimeMillis() - startTime;
        String sbInfo = "duration:" + eventTime + ",errorMsg:" + failInfo;
        EventReporter.recordEventSafely(20019, sbInfo, null, "SolarEngineSDK.DataCollationManager", "sendAdidFailedRecord()", 0);
    }

    /**
     * A failure still sets initialized and "is_save_adid" to true, so the session counts as
     * resolved even without an id. eventDetails must be non-null.
     */
    public static void recordAdIdFailure(EventDetails eventDetails, long startTime, String failInfo) {
        eventDetails.setInitialized(true);
        SolarPreferences.putBoolean("is_save_adid", true);
        sendAdIdFailedRecord(startTime, failInfo);
    }
    public static void queryGaid(Context callerContext) {

        String gaidString;
        if (ValueChecks.isNull(callerContext)) {
            return;
        }
        // The start time is taken before any lookup, so the reported duration covers the primary
        // attempt and the fallback.
        long gaidBeginTime = System.currentTimeMillis();
        EventDetails eventDetails = SolarEngine.getInstance().getSessionData();

        try {
            // A missing class raises ClassNotFoundException, which is an Exception, so it lands in
            // the LogDbHelper fallback below and not in the Throwable branch.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(callerContext);
            String adId = idInfo.getId();
            boolean trackAdId = idInfo.isLimitAdTrackingEnabled();
            // When limit-ad-tracking is enabled it is stored as "open", and otherwise as "close",
            // both on the session and under "gaid_limit_solarengine_state".
            eventDetails.setAccountId(trackAdId ? "open" : "close");
            SolarPreferences.putString("gaid_limit_solarengine_state", trackAdId ? "open" : "close");
            // On success the id goes to the session, to preferences and to the JS side as "_gaid",
            // and the return skips the failure report.
            if (ValueChecks.isNotEmpty(adId)) {
                eventDetails.setUserId(adId);
                eventDetails.setInitialized(true);
                SolarPreferences.putString("adid", adId);
                SolarPreferences.putBoolean("is_save_adid", true);
                if (ValueChecks.isNotEmpty(adId)) {
                    EventTracker.sendKeyValueToJs("_gaid", adId);
                }

                return;
            }

            // An empty id from the client counts as a failure even though no exception was thrown.
            gaidString = "get gaid failed , gaid is null!";
            recordAdIdFailure(eventDetails, gaidBeginTime, gaidString);
            return;
        } catch (Exception throwable) {

            try {

                LogDbHelper.AdIdResult logDbHelper = new LogDbHelper().fetch(callerContext);
                String gaid1 = logDbHelper.getAdId();
                boolean limitAdTracking = logDbHelper.isLimitAdTrackingEnabled();
                eventDetails.setAccountId(limitAdTracking ? "open" : "close");
                SolarPreferences.putString("gaid_limit_solarengine_state", limitAdTracking ? "open" : "close");
                if (ValueChecks.isNotEmpty(gaid1)) {
                    eventDetails.setUserId(gaid1);
                    SolarPreferences.putString("adid", gaid1);
                    SolarPreferences.putBoolean("is_save_adid", true);
                    if (ValueChecks.isNotEmpty(gaid1)) {
                        EventTracker.sendKeyValueToJs("_gaid", gaid1);
                    }


                    return;
                }

                gaidString = "get gaid failed , gaid is null!";
                recordAdIdFailure(eventDetails, gaidBeginTime, gaidString);
            } catch (Exception adIdException) {

                // If the fallback itself throws, its exception text becomes the reported error
                // message.
                gaidString = adIdException.toString();
                recordAdIdFailure(eventDetails, gaidBeginTime, gaidString);
            }
            return;
        }
        catch (Throwable error) {

            // Throwables that are not Exceptions, such as linkage errors, skip the fallback and
            // are reported directly.
            gaidString = error.toString();
            recordAdIdFailure(eventDetails, gaidBeginTime, gaidString);
        }

    }
}
