/*
 * Builds a user-property payload rather than an event payload. It holds _type "userset", the
 * timestamp, the user-set type, the data from EventDataComposer and the event's user-set
 * properties. handle stores and logs the payload. Unlike the event trackers here, it sets no event
 * name and does not clear first flags.
 */
package app.track.event;

import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;

public final class UserSetEvent extends EventTracker {
    // 随本类一起初始化事件类型枚举
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_USER_SET;
    }

    public final JSONObject composeProperties(TrackEvent trackEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("_type", "userset");
            payload.put("_ts", trackEvent.getTrackTime());
            payload.put("_userset_type", trackEvent.getUserSetType());
            EventDataComposer.composeEventData(payload, trackEvent);
            EventJsonUtils.putCustomProperties(payload, trackEvent.getUserSetProperties());
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);

            payload = null;
        }
        return payload;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        JSONObject properties = composeProperties(trackEvent);
        if (ValueChecks.isNull(properties)) {
            return null;
        }

        trackEvent.setTrackEventData(properties);

        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.TrackerEventUserSetEvent", trackEvent.getTrackEventData().toString());

        return trackEvent;
    }
}
