/*
 * Builds the JSON payload for an app-start TrackEvent under the name "_appStart" and attaches it
 * to the event. composeProperties writes the header fields with _event_type 1 and the data from
 * EventDataComposer. Its properties come from buildEventProperties alone, with no merge of
 * predefined data. handle stores the result, clears the first flags and logs the JSON, or returns
 * null when composing failed.
 */
package app.track.event;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;

public final class AppStartEvent extends EventTracker {
    // 随本类一起初始化事件类型枚举
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("_type", "event");
            payload.put("_ts", trackEvent.getTrackTime());
            payload.put("_event_id", trackEvent.getUuid());
            payload.put("_event_type", 1);
            EventDataComposer.composeEventData(payload, trackEvent);

            payload.put("_event_name", "_appStart");
            JSONObject properties = EventJsonUtils.buildEventProperties(trackEvent);
            // A null result writes properties as an empty string and skips the user properties.
            if (ValueChecks.isNull(properties)) {
                payload.put("properties", "");
                return payload;
            }

            EventJsonUtils.putProperties(payload, properties);
            EventJsonUtils.putUserProperties(payload, trackEvent);
        } catch (JSONException e) {
            EventReporter.recordEventSafely(20001, e.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppStart", "composeProperties()", 0);
            SolarEngine.getInstance().getNetworkClient().logException(e);

            // Returning null makes handle drop the event instead of storing partial data.
            payload = null;
        }
        return payload;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appStart");

        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }

        trackEvent.setTrackEventData(properties);

        EventJsonUtils.clearFirstFlags(trackEvent);

        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.TrackerEventAppStart", trackEvent.getTrackEventData().toString());

        return trackEvent;
    }
}
