/*
 * Builds the app-crash event payload, with event type 2, and attaches it to the event.
 * composeProperties creates the envelope before its try block and returns that envelope from the
 * catch as well, so it never returns null. handle therefore stores its result directly, clears the
 * first flags, logs the JSON and always returns the event.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppCrashEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APP_CRASH;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("_type", "event");
            envelope.put("_ts", trackEvent.getTrackTime());
            envelope.put("_event_id", trackEvent.getUuid());
            envelope.put("_event_type", 2);
            EventDataComposer.composeEventData(envelope, trackEvent);
            envelope.put("_event_name", "_appCrash");
            JSONObject merged = EventJsonUtils.mergeProperties(
                    EventJsonUtils.buildEventProperties(trackEvent),
                    trackEvent.getPredefinedData(),
                    false);
            // A null merge leaves properties as an empty string and skips user properties.
            if (ValueChecks.isNull(merged)) {
                envelope.put("properties", "");
                return envelope;
            }
            EventJsonUtils.putProperties(envelope, merged);
            EventJsonUtils.putUserProperties(envelope, trackEvent);
            return envelope;
        } catch (JSONException ex) {
            // The partly filled envelope comes back with whatever keys were put before the
            // failure. Nothing is reported beyond this log call.
            SolarEngine.getInstance().getNetworkClient().logException(ex);
            return envelope;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appCrash");
        // There is no null check because composeProperties always returns an object.
        JSONObject properties = composeProperties(trackEvent);
        trackEvent.setTrackEventData(properties);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().logInfo(
                "SolarEngineSDK.TrackEventAppCrash",
                trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
