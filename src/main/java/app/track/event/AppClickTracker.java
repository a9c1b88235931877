/*
 * Turns a TrackEvent into the JSON body of an ad click event named _appClick and logs it. handle
 * names the event, calls buildJson, attaches the result to the event, clears its first flags and
 * logs the stored JSON. A JSONException inside buildJson makes handle return null, so the event is
 * dropped.
 */
package app.track.event;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventDataComposer;
import app.view.reflect.EventJsonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告点击（_appClick）事件的数据构造与日志输出。
 */
public final class AppClickTracker extends EventTracker {

    static {
        TrackEventType type = TrackEventType.TRACK_EVENT_TYPE_AD_CLICK;
    }

    public final JSONObject buildJson(TrackEvent via) {
        JSONObject json = new JSONObject();
        try {
            json.put("_type", "event");
            json.put("_ts", via.getTrackTime());
            json.put("_event_id", via.getUuid());
            json.put("_event_type", 3);
            EventDataComposer.composeEventData(json, via);
            // Written after composeEventData so that, since put replaces an existing key, the name
            // stays _appClick.
            json.put("_event_name", "_appClick");
            JSONObject d = EventJsonUtils.buildEventProperties(via);
            JSONObject merged = EventJsonUtils.mergeProperties(d, via.getPredefinedData(), false);
            // With no merged properties the body gets an empty string and returns before user
            // properties are added.
            if (ValueChecks.isNull(merged)) {
                json.put("properties", "");
                return json;
            }
            EventJsonUtils.putProperties(json, merged);
            EventJsonUtils.putUserProperties(json, via);
            return json;
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
            return null;
        }
    }

    @Override
    public TrackEvent handle(TrackEvent e) {
        e.setCustomEventName("_appClick");
        JSONObject eventData = this.buildJson(e);
        if (ValueChecks.isNull(eventData)) {
            return null;
        }
        e.setTrackEventData(eventData);
        EventJsonUtils.clearFirstFlags(e);
        SolarEngine.getInstance().getNetworkClient()
                .logInfo("SolarEngineSDK.TrackerEventAppClick", e.getTrackEventData().toString());
        return e;
    }
}
