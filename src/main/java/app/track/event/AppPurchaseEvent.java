/*
 * Builds the JSON payload for an app-purchase TrackEvent under the name "_appPur" and attaches it
 * to the event. composeProperties writes the header fields with _event_type 3, the data from
 * EventDataComposer, and the event's properties merged with its predefined data. handle then
 * stores that JSON, clears the first flags and logs it. A failure while composing is reported
 * through EventReporter and the network client, and yields null.
 */
package app.track.event;

import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;

public class AppPurchaseEvent extends EventTracker {
    // 随本类一起初始化事件类型枚举
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("_type", "event");
            payload.put("_ts", trackEvent.getTrackTime());
            payload.put("_event_id", trackEvent.getUuid());
            payload.put("_event_type", 3);
            EventDataComposer.composeEventData(payload, trackEvent);

            payload.put("_event_name", "_appPur");
            JSONObject properties = EventJsonUtils.mergeProperties(EventJsonUtils.buildEventProperties(trackEvent), trackEvent.getPredefinedData(), false);
            // A null merge writes properties as an empty string and returns before the user
            // properties are added.
            if (ValueChecks.isNull(properties)) {
                payload.put("properties", "");
                return payload;
            }

            EventJsonUtils.putProperties(payload, properties);
            EventJsonUtils.putUserProperties(payload, trackEvent);
        } catch (Exception e) {
            EventReporter.recordEventSafely(20001, e.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppPurchase", "composeProperties()", 0);
            SolarEngine.getInstance().getNetworkClient().logException(e);

            // A null payload makes handle return null, so a partial payload is never stored on the
            // event.
            payload = null;
        }
        return payload;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appPur");

        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }

        trackEvent.setTrackEventData(properties);

        EventJsonUtils.clearFirstFlags(trackEvent);

        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.TrackerEventAppPurchase", trackEvent.getTrackEventData().toString());

        return trackEvent;
    }
}
