/*
 * Produces the app-attribution event payload, tagged with event type 3, and stores it on the
 * event. handle sets the custom name, calls composeProperties, and returns null if that yields
 * nothing. On success it stores the data, clears the first flags and logs the JSON.
 * composeProperties layers fixed keys, the composer's fields, merged event and predefined
 * properties, and user properties, in that order.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppAttrEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APP_ATTR;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("_type", "event");
            envelope.put("_ts", trackEvent.getTrackTime());
            envelope.put("_event_id", trackEvent.getUuid());
            envelope.put("_event_type", 3);
            EventDataComposer.composeEventData(envelope, trackEvent);
            // Written after the composer runs, so this name replaces any value that call put under
            // the same key.
            envelope.put("_event_name", "_appAttr");
            JSONObject merged = EventJsonUtils.mergeProperties(
                    EventJsonUtils.buildEventProperties(trackEvent),
                    trackEvent.getPredefinedData(),
                    false);
            // A null merge result writes properties as an empty string and returns early, so user
            // properties are never added in that case.
            if (ValueChecks.isNull(merged)) {
                envelope.put("properties", "");
                return envelope;
            }
            EventJsonUtils.putProperties(envelope, merged);
            EventJsonUtils.putUserProperties(envelope, trackEvent);
            return envelope;
        } catch (JSONException ex) {
            EventReporter.recordEventSafely(
                    20001,
                    ex.toString(),
                    trackEvent,
                    "SE.TrackerEventAppAttr",
                    "composeProperties()",
                    0);
            SolarEngine.getInstance().getNetworkClient().logException(ex);
            return null;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appAttr");
        JSONObject properties = composeProperties(trackEvent);
        // A null envelope stops handling here, so the event's data and first flags are left as
        // they were.
        if (ValueChecks.isNull(properties)) {
            return null;
        }
        trackEvent.setTrackEventData(properties);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().logInfo(
                "SE.TrackerEventAppAttr",
                trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
