/*
 * Builds the app-install event payload, the only one here with event type 1, and stores it on the
 * event. On a successful compose, handle also sets the is_track_appinstall preference to true. It
 * then clears the first flags and logs the JSON. A compose failure makes handle return null, which
 * leaves the preference unchanged. The payload holds only the event's own properties and user
 * properties.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import app.view.reflect.EventReporter;
import app.view.reflect.SolarPreferences;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("_type", "event");
            envelope.put("_ts", trackEvent.getTrackTime());
            envelope.put("_event_id", trackEvent.getUuid());
            envelope.put("_event_type", 1);
            EventDataComposer.composeEventData(envelope, trackEvent);
            envelope.put("_event_name", "_appInstall");
            // Only buildEventProperties is used here; predefined data is not merged in, unlike the
            // other handlers.
            JSONObject merged = EventJsonUtils.buildEventProperties(trackEvent);
            // A null result writes properties as an empty string and skips user properties.
            if (ValueChecks.isNull(merged)) {
                envelope.put("properties", "");
                return envelope;
            }
            EventJsonUtils.putProperties(envelope, merged);
            EventJsonUtils.putUserProperties(envelope, trackEvent);
            return envelope;
        } catch (JSONException ex) {
            // The exception is reported with its text, the event and this class's tag, logged, and
            // then turned into a null return.
            EventReporter.recordEventSafely(
                    20001,
                    ex.toString(),
                    trackEvent,
                    "SolarEngineSDK.TrackerEventAppInstall",
                    "composeProperties()",
                    0);
            SolarEngine.getInstance().getNetworkClient().logException(ex);
            return null;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appInstall");
        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }
        trackEvent.setTrackEventData(properties);
        // This is reached only after a payload was stored. Reading the flag first avoids a write
        // when it is already true.
        if (!SolarPreferences.getBooleanOrDefault("is_track_appinstall", false)) {
            SolarPreferences.putBoolean("is_track_appinstall", true);
        }
        EventJsonUtils.clearFirstFlags(trackEvent);
        SolarEngine.getInstance().getNetworkClient().logInfo(
                "SolarEngineSDK.TrackerEventAppInstall",
                trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
