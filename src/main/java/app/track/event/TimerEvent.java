/*
 * Builds the JSON payload for a timer TrackEvent, with _event_type 4, and attaches it to the
 * event. _event_name is taken from the custom name the event already carries, because no fixed
 * name is set here. The properties are the event's own merged with its predefined data. handle
 * stores the result, clears the first flags and logs it.
 */
package app.track.event;

import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;

public class TimerEvent extends EventTracker {
    // 随本类一起初始化事件类型枚举
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("_type", "event");
            payload.put("_ts", trackEvent.getTrackTime());
            payload.put("_event_id", trackEvent.getUuid());
            payload.put("_event_type", 4);
            EventDataComposer.composeEventData(payload, trackEvent);

            // If the custom name is null, JSONObject.put removes the key, so the payload then has
            // no _event_name.
            payload.put("_event_name", trackEvent.getCustomEventName());

            JSONObject properties = EventJsonUtils.mergeProperties(EventJsonUtils.buildEventProperties(trackEvent), trackEvent.getPredefinedData(), false);
            // A null merge writes properties as an empty string and skips the user properties.
            if (ValueChecks.isNull(properties)) {
                payload.put("properties", "");
                return payload;
            }

            EventJsonUtils.putProperties(payload, properties);
            EventJsonUtils.putUserProperties(payload, trackEvent);
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);

            payload = null;
        }
        return payload;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName(trackEvent.getCustomEventName());

        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }

        trackEvent.setTrackEventData(properties);

        EventJsonUtils.clearFirstFlags(trackEvent);

        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.TrackerEventTimerEvent", trackEvent.getTrackEventData().toString());

        return trackEvent;
    }
}
