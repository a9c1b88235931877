/*
 * Builds the application-click event payload and attaches it to the event. Unlike its siblings,
 * the event type depends on where the event came from. handle names the event and composes the
 * envelope, returning null on failure. On success it stores the data, clears the first flags and
 * logs the JSON.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppClickEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("_type", "event");
            envelope.put("_ts", trackEvent.getTrackTime());
            envelope.put("_event_id", trackEvent.getUuid());
            // For example, getFrom() of 1 gives _event_type 3, and any other value, such as 0,
            // gives 2.
            if (trackEvent.getFrom() == 1) {
                envelope.put("_event_type", 3);
            } else {
                envelope.put("_event_type", 2);
            }
            EventDataComposer.composeEventData(envelope, trackEvent);
            envelope.put("_event_name", "_applicationClick");
            JSONObject merged = EventJsonUtils.mergeProperties(
                    EventJsonUtils.buildEventProperties(trackEvent),
                    trackEvent.getPredefinedData(),
                    false);
            // With no merged properties, properties is an empty string and user properties are
            // skipped.
            if (ValueChecks.isNull(merged)) {
                envelope.put("properties", "");
                return envelope;
            }
            EventJsonUtils.putProperties(envelope, merged);
            EventJsonUtils.putUserProperties(envelope, trackEvent);
            return envelope;
        } catch (JSONException ex) {
            // Here a failure is only logged, not reported through EventReporter, before the null
            // return.
            SolarEngine.getInstance().getNetworkClient().logException(ex);
            return null;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_applicationClick");
        JSONObject properties = composeProperties(trackEvent);
        // Null means a JSONException occurred, so the event is dropped rather than sent without
        // data.
        if (ValueChecks.isNull(properties)) {
            return null;
        }
        trackEvent.setTrackEventData(properties);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().logInfo(
                "SolarEngineSDK.TrackerEventApplicationClick",
                trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
