/*
 * Builds the internal "sesdk_recordLog" record from device data rather than through
 * EventDataComposer. Shared fields come from EventReporter, properties are a copy of the device
 * info built for the event, and custom properties are added after them. handle stores the JSON,
 * sets the event name, clears the first flags and logs it, or returns null if building failed.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkRecordEvent extends EventTracker {

    private static final TrackEventType decorateTrackEventType = TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD;

    public final JSONObject buildEventJson(TrackEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_type", "event");
            jsonObject.put("_ts", event.getTrackTime());
            jsonObject.put("_event_id", event.getUuid());
            jsonObject.put("_event_type", -1);
            jsonObject.put(
                    "_event_name", "sesdk_recordLog"
            );

            EventReporter.addCommonFields(jsonObject);

            JSONObject deviceInfo = EventReporter.buildDeviceInfo(event);
            // Properties are taken from the copy. If copying yields null, properties becomes an
            // empty string and custom properties are skipped.
            JSONObject deviceProperties = EventReporter.copyJson(deviceInfo);

            if (ValueChecks.isNull(deviceProperties)) {
                jsonObject.put("properties", "");
            } else {
                EventJsonUtils.putProperties(jsonObject, deviceProperties);
                EventReporter.putCustomProperties(jsonObject, event);
            }
        } catch (JSONException e) {

            SolarEngine.getInstance().getNetworkClient().logException(e);
            return null;
        }
        return jsonObject;
    }

    @Override
    public TrackEvent handle(TrackEvent event) {
        JSONObject jsonSchema = buildEventJson(event);
        if (ValueChecks.isNull(jsonSchema)) {
            return null;
        }
        event.setTrackEventData(jsonSchema);
        // Here the name is set only after the JSON is stored; buildEventJson writes its fixed name
        // into the JSON itself.
        event.setCustomEventName("sesdk_recordLog");
        EventJsonUtils.clearFirstFlags(event);
        SolarEngine.getInstance().getNetworkClient().log("SolarEngineSDK.TrackerEventSDKRecord", event.getTrackEventData().toString());

        return event;
    }
}
