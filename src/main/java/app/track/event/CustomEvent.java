/*
 * Builds the record for an event whose name the caller chose. buildEventJson writes the event's
 * own custom name as _event_name and merges its properties with predefined data, passing true as
 * the third merge argument. handle stores the result on the event, clears the first flags and logs
 * it, returning null when building fails.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import org.json.JSONObject;

public final class CustomEvent extends EventTracker {

    private static final TrackEventType decorateTrackEventType = TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT;

    public final JSONObject buildEventJson(TrackEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_type", "event");
            jsonObject.put("_ts", event.getTrackTime());
            jsonObject.put("_event_id", event.getUuid());
            // The name "sdkRCRequestCost" gets _event_type -1 and any other name gets 4. A null
            // name throws here; the exception is caught below and the method returns null.
            if (event.getCustomEventName().equals("sdkRCRequestCost")) {
                jsonObject.put("_event_type", -1);
            } else {
                jsonObject.put("_event_type", 4);

            }
            EventDataComposer.composeEventData(jsonObject, event);

            jsonObject.put(
                    "_event_name", event.getCustomEventName()
            );

            JSONObject properties = EventJsonUtils.buildEventProperties(event);

            JSONObject eventProperties = EventJsonUtils.mergeProperties(properties, event.getPredefinedData(),true);

            if (ValueChecks.isNull(eventProperties)) {
                jsonObject.put("properties", "");
            } else {
                EventJsonUtils.putProperties(jsonObject, eventProperties);
                EventJsonUtils.putUserProperties(jsonObject, event);

            }

        } catch (Exception e) {
            // Any exception, not only JSONException, is logged and turns into a null result.
            SolarEngine.getInstance().getNetworkClient().logException(e);

            return null;
        }
        return jsonObject;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
       trackEvent.setCustomEventName(trackEvent.getCustomEventName());
        JSONObject jsonSchema = buildEventJson(trackEvent);
        if (ValueChecks.isNull(jsonSchema)) {
            return null;
        }

        trackEvent.setTrackEventData(jsonSchema);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().log("SolarEngineSDK.TrackerEventCustomEvent", trackEvent.getTrackEventData().toString());
        return trackEvent;

    }
}
