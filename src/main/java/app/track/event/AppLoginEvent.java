/*
 * Builds the login record and attaches it to the TrackEvent. handle names the event "_appLogin",
 * gets the JSON from buildEventJson, stores it as the event's track data, clears the first flags
 * and logs the record. It returns null when the build gives null. Properties are the event's built
 * properties merged with its predefined data, with false as the third merge argument.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import org.json.JSONObject;

public final class AppLoginEvent extends EventTracker {
    private static final TrackEventType decorateTrackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN;


    public final JSONObject buildEventJson(TrackEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_type", "event");
            jsonObject.put("_ts", event.getTrackTime());
            jsonObject.put("_event_id", event.getUuid());
            jsonObject.put("_event_type", 3);

            EventDataComposer.composeEventData(jsonObject, event);
            jsonObject.put(
                    "_event_name", "_appLogin"
            );

            JSONObject properties = EventJsonUtils.buildEventProperties(event);
            // Whether a properties object or an empty string is written depends on the merge
            // result, not on the raw properties.
            JSONObject finalProperties = EventJsonUtils.mergeProperties(properties, event.getPredefinedData(), false);

            if (ValueChecks.isNull(finalProperties)) {
                jsonObject.put("properties", "");
            } else {
                EventJsonUtils.putProperties(jsonObject, finalProperties);
                EventJsonUtils.putUserProperties(jsonObject, event);
            }

        } catch (Exception e) {
            // Any exception is reported with code 20001 and logged. The method then goes on to
            // return the object as filled so far.
            EventReporter.recordEventSafely(
                    20001,
                    e.toString(),
                    event,
                    "SolarEngineSDK.TrackerEventAppLogin",
                    "composeProperties()",
                    0
            );
            SolarEngine.getInstance().getNetworkClient().logException(e);


        }

        return jsonObject;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appLogin");
        JSONObject jsonSchema = buildEventJson(trackEvent);
        if (ValueChecks.isNull(jsonSchema)) {
            return null;
        }
        trackEvent.setTrackEventData(jsonSchema);
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().log("SolarEngineSDK.TrackerEventAppLogin", trackEvent.getTrackEventData().toString());
        return trackEvent;

    }
}
