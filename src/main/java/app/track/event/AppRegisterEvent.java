/*
 * Builds the app-register event payload, with event type 3, and attaches it to the event. handle
 * sets the custom name, composes the envelope, stores it, clears the first flags and logs the
 * JSON. composeProperties adds fixed keys, the composer's fields, merged event and predefined
 * properties, and user properties.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import org.json.JSONObject;

public final class AppRegisterEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("_type", "event");
            envelope.put("_ts", trackEvent.getTrackTime());
            envelope.put("_event_id", trackEvent.getUuid());
            envelope.put("_event_type", 3);
            EventDataComposer.composeEventData(envelope, trackEvent);
            // Set after the composer runs, so it overrides any _event_name that call wrote.
            envelope.put("_event_name", "_appReg");
            JSONObject merged = EventJsonUtils.mergeProperties(
                    EventJsonUtils.buildEventProperties(trackEvent),
                    trackEvent.getPredefinedData(),
                    false);
            // A null merge writes properties as an empty string and returns before user properties
            // are added.
            if (ValueChecks.isNull(merged)) {
                envelope.put("properties", "");
                return envelope;
            }
            EventJsonUtils.putProperties(envelope, merged);
            EventJsonUtils.putUserProperties(envelope, trackEvent);
            return envelope;
        } catch (Exception ex) {
            EventReporter.recordEventSafely(
                    20001,
                    ex.toString(),
                    trackEvent,
                    "SolarEngineSDK.TrackerEventAppRegister",
                    "composeProperties()",
                    0);
            SolarEngine.getInstance().getNetworkClient().logException(ex);
            return envelope;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appReg");
        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }
        // The stored envelope may be partial if composition hit an exception midway.
        trackEvent.setTrackEventData(properties);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().logInfo(
                "SolarEngineSDK.TrackerEventAppRegister",
                trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
