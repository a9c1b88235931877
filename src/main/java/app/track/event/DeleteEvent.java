/*
 * Builds the JSON payload for a delete TrackEvent, with _event_type -1 and the name "_delete", and
 * attaches it to the event. The properties come from buildEventProperties without any
 * predefined-data merge. handle stores the payload, clears the first flags and logs it, or returns
 * null when composing failed.
 */
package app.track.event;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;

public class DeleteEvent extends EventTracker {
    // 随本类一起初始化事件类型枚举
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_DELETE;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("_type", "event");
            payload.put("_ts", trackEvent.getTrackTime());
            payload.put("_event_id", trackEvent.getUuid());
            payload.put("_event_type", -1);
            EventDataComposer.composeEventData(payload, trackEvent);

            payload.put("_event_name", "_delete");
            JSONObject properties = EventJsonUtils.buildEventProperties(trackEvent);
            // A null result writes properties as an empty string and returns before the user
            // properties are added.
            if (ValueChecks.isNull(properties)) {
                payload.put("properties", "");
                return payload;
            }

            EventJsonUtils.putProperties(payload, properties);
            EventJsonUtils.putUserProperties(payload, trackEvent);
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);

            payload = null;
        }
        return payload;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_delete");

        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }

        trackEvent.setTrackEventData(properties);

        EventJsonUtils.clearFirstFlags(trackEvent);

        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.TrackerEventDelete", trackEvent.getTrackEventData().toString());

        return trackEvent;
    }
}
