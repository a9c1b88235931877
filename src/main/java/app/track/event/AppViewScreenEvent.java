/*
 * Produces the screen-view record for a TrackEvent. handle names the event "_appViewScreen",
 * builds the JSON, stores it on the event, clears the first flags and logs it, or returns null if
 * building failed. buildEventJson merges the event's properties with its predefined data and picks
 * the event type from the event's from field.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppViewScreenEvent extends EventTracker {
    private static final TrackEventType decorateTrackEventType =
            TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN;

    public final JSONObject buildEventJson(TrackEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_type", "event");
            jsonObject.put("_ts", event.getTrackTime());
            jsonObject.put("_event_id", event.getUuid());
            // A from value of 1 gives _event_type 3; any other value, including the default 0,
            // gives 2.
            if (event.getFrom() == 1) {
                jsonObject.put("_event_type", 3);
            } else {
                jsonObject.put("_event_type", 2);
            }

            EventDataComposer.composeEventData(jsonObject, event);

            jsonObject.put(
                    "_event_name", "_appViewScreen"
            );
            JSONObject properties = EventJsonUtils.buildEventProperties(event);
            // The merged result replaces properties. When it is null, the record gets an
            // empty-string properties value and no user properties.
            properties = EventJsonUtils.mergeProperties(properties, event.getPredefinedData(), false);

            if (ValueChecks.isNull(properties)) {
                jsonObject.put("properties", "");

            } else {
                EventJsonUtils.putProperties(jsonObject, properties);
                EventJsonUtils.putUserProperties(jsonObject, event);

            }

        } catch (JSONException e) {
            // Only JSONException is caught here. It is logged and null is returned, so handle
            // returns null too.
            SolarEngine.getInstance().getNetworkClient().logException(e);

            return null;
        }
        return jsonObject;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appViewScreen");
        JSONObject jsonSchema = buildEventJson(trackEvent);
        if (ValueChecks.isNull(jsonSchema)) {
            return null;
        }
        trackEvent.setTrackEventData(jsonSchema);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().log("SolarEngineSDK.TrackerEventAppViewScreen", trackEvent.getTrackEventData().toString());
        return trackEvent;

    }
}
