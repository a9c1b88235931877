/*
 * Turns an app-order TrackEvent into the JSON payload that is stored on the event as its track
 * data. handle names the event "_appOrder", asks composeProperties for the payload, stores it,
 * clears the event's first flags and logs the JSON. The payload holds fixed header fields with
 * _event_type 3, the data added by EventDataComposer, and properties built from the event merged
 * with its predefined data.
 */
package app.track.event;

import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;

public final class AppOrderEvent extends EventTracker {
    // 随本类一起初始化事件类型枚举
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("_type", "event");
            payload.put("_ts", trackEvent.getTrackTime());
            payload.put("_event_id", trackEvent.getUuid());
            payload.put("_event_type", 3);
            EventDataComposer.composeEventData(payload, trackEvent);

            payload.put("_event_name", "_appOrder");

            JSONObject properties = EventJsonUtils.mergeProperties(EventJsonUtils.buildEventProperties(trackEvent), trackEvent.getPredefinedData(), false);
            // When the merge yields null, properties is written as an empty string and the user
            // properties are never added.
            if (ValueChecks.isNull(properties)) {
                payload.put("properties", "");
                return payload;
            }

            EventJsonUtils.putProperties(payload, properties);
            EventJsonUtils.putUserProperties(payload, trackEvent);
        } catch (Exception e) {
            EventReporter.recordEventSafely(20001, e.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppOrder", "composeProperties()", 0);
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
        return payload;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appOrder");

        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }

        trackEvent.setTrackEventData(properties);

        EventJsonUtils.clearFirstFlags(trackEvent);

        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.TrackerEventAppOrder", trackEvent.getTrackEventData().toString());

        return trackEvent;
    }
}
