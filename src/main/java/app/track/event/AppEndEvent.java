/*
 * Turns an app-quit TrackEvent into its outgoing JSON record. decorate and handle both set the
 * event name to "_appEnd", call buildEventJson, store the result on the event as its track data
 * and log it. Both return null when the JSON could not be built. buildEventJson writes fixed
 * header keys, lets EventDataComposer add shared fields, then attaches properties. handle also
 * clears the event's first flags; decorate leaves them as they are.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import org.json.JSONException;
import org.json.JSONObject;

public class AppEndEvent extends EventTracker {
    private static final TrackEventType decorateTrackEventType =
            TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT;

    @Override
    public TrackEvent decorate(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appEnd");
        JSONObject jsonSchema = buildEventJson(trackEvent);
        if (ValueChecks.isNull(jsonSchema)) {
            return null;
        }
        trackEvent.setTrackEventData(jsonSchema);
        SolarEngine.getInstance().getNetworkClient()
                .log("SolarEngineSDK.TrackerEventAppEnd", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }

    /**
     * Builds the record in a fixed order: header keys, composed shared data, the event name, then
     * properties. A JSONException at any step is reported with code 20001 and logged, and the
     * method returns null.
     */
    public final JSONObject buildEventJson(TrackEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_type", "event");
            jsonObject.put("_ts", event.getTrackTime());
            jsonObject.put("_event_id", event.getUuid());
            jsonObject.put("_event_type", 1);

            EventDataComposer.composeEventData(jsonObject, event);

            jsonObject.put(
                    "_event_name",
                    "_appEnd"
            );

            JSONObject properties = EventJsonUtils.buildEventProperties(event);
            // When no properties object is built, "properties" is set to an empty string and user
            // properties are not added.
            if (ValueChecks.isNull(properties)) {
                jsonObject.put("properties", "");
            } else {
                EventJsonUtils.putProperties(jsonObject, properties);
                EventJsonUtils.putUserProperties(jsonObject, event);
            }

        } catch (JSONException e) {
            EventReporter.recordEventSafely(
                    20001,
                    e.toString(),
                    event,
                    "SolarEngineSDK.TrackerEventAppEnd",
                    "composeProperties()",
                    0
            );
            SolarEngine.getInstance().getNetworkClient().logException(e);
            // A null result makes both decorate and handle return null instead of an event.
            return null;
        }
        return jsonObject;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appEnd");
        JSONObject jsonSchema = buildEventJson(trackEvent);
        if (ValueChecks.isNull(jsonSchema)) {
            return null;
        }
        trackEvent.setTrackEventData(jsonSchema);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().log("SolarEngineSDK.TrackerEventAppEnd", trackEvent.getTrackEventData().toString());
        return trackEvent;

    }
}
