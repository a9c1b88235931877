/*
 * Builds the JSON payload for the A/B-test shunt event and attaches it to the incoming event.
 * handle sets the custom name, asks composeProperties for an envelope, and returns null if none
 * comes back; otherwise it stores the envelope, clears the first-event flags and logs the JSON.
 * composeProperties adds fixed keys with event type 2, then the composer's shared fields, then
 * merged event and predefined properties, then user properties.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbtestShuntEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT;
    }

    /**
     * Returns null only when a JSONException is thrown; otherwise it returns the envelope, which
     * may carry an empty-string properties value.
     */
    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("_type", "event");
            envelope.put("_ts", trackEvent.getTrackTime());
            envelope.put("_event_id", trackEvent.getUuid());
            envelope.put("_event_type", 2);
            EventDataComposer.composeEventData(envelope, trackEvent);
            // This is put after composeEventData, and JSONObject.put overwrites existing keys, so
            // this fixed name wins over any _event_name that call may have written.
            envelope.put("_event_name", "_abtesting_shunt");
            JSONObject merged = EventJsonUtils.mergeProperties(
                    EventJsonUtils.buildEventProperties(trackEvent),
                    trackEvent.getPredefinedData(),
                    false);
            // When the merge yields null, properties becomes an empty string and the early return
            // skips putUserProperties.
            if (ValueChecks.isNull(merged)) {
                envelope.put("properties", "");
                return envelope;
            }
            EventJsonUtils.putProperties(envelope, merged);
            EventJsonUtils.putUserProperties(envelope, trackEvent);
            return envelope;
        } catch (JSONException ex) {
            // The failure is reported with the exception text, the event, this class's tag and the
            // method name before the null return.
            EventReporter.recordEventSafely(
                    20001,
                    ex.toString(),
                    trackEvent,
                    "SolarEngineSDK.TrackerEventAbtestShunt",
                    "composeProperties()",
                    0);
            SolarEngine.getInstance().getNetworkClient().logException(ex);
            return null;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        // The name is set before composing, so any helper that reads it during composition sees
        // this value.
        trackEvent.setCustomEventName("_abtesting_shunt");
        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }
        trackEvent.setTrackEventData(properties);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().logInfo(
                "SolarEngineSDK.TrackerEventAbtestShunt",
                trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
