package com.talmetec;

import android.content.Context;

import java.util.HashMap;

import analytics.contract.EventListenerModule;
import analytics.contract.EventReportModule;
import app.ad.sdk.analytics.registry.contract.AnalyticsHandler;

/**
 * The registered sink of the ad, notice and crash events (ServiceRegistry's downloadCallback,
 * analyticsHandler, eventReporter and eventListener): each goes to {@link Analytics}.
 */
public class EventSink implements AnalyticsHandler, EventReportModule, EventListenerModule {

    @Override
    public void onComplete(Context context, String eventId, HashMap<String, String> params) {
        // The raw cast lets the String map go where a Map<String, Object> is taken.
        // reportEventObject only reads it.
        Analytics.reportEventObject(eventId, (HashMap) params);
    }

    @Override
    public void reportEvent(Context context, String eventId, HashMap<String, String> params) {
        Analytics.reportEventObject(eventId, (HashMap) params);
    }

    @Override
    public void onEvent(String eventId, HashMap<String, Object> params) {
        // The values are turned to text in reportEventObject.
        Analytics.reportEventObject(eventId, params);
    }
}
