/*
 * Carries one tracked event through the trackers: type, name, timing, id, counters and JSON
 * payloads, with trackEventData overwritten by the built record. The two data constructors stamp
 * wall-clock and elapsed time and a random UUID. They then take a log count from
 * AttributionManager, unless the event is one of the kinds that keep a zero count. asTrackEvent
 * turns an arbitrary object back into a TrackEvent or null.
 */
package app.track.event;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

import app.analytics.lifecycle.AttributionManager;
import app.tracking.core.util.ValueChecks;
import org.json.JSONObject;

/**
 * Fields are public and also reachable through getters and setters. The trackers read name, time,
 * uuid, from and predefined data, and they write the name and trackEventData.
 */
public final class TrackEvent implements Serializable {

   public String checkId;

    public TrackEventType trackEventType;

    public String customEventName;

    /**
     * trackTime is wall-clock milliseconds from System.currentTimeMillis and is written as _ts.
     * elapsedRealtime is the SystemClock value taken in the same constructor.
     */
    public long trackTime;


    public long duration;


    public String uuid;

    /**
     * logCount is 0 for "sdkRCRequestCost" custom events and for SDK record events with a
     * non-empty name. Quit events built with isMQ true also get 0. Every other constructed event
     * takes the value returned by updateLogCount.
     */
    public int logCount;

    public String sessionId;

    public JSONObject trackEventData;

    public JSONObject customData;

    public JSONObject predefinedData;

    public JSONObject userSetProperties;

    /**
     * The no-argument constructor leaves every field at its default: null references, zero
     * numbers, and from at 0.
     */
    public TrackEvent() { }

    public TrackEvent(TrackEventType eventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData) {
        this.trackEventType = eventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;

        // Request-cost and SDK record events carry no log count
        if (ValueChecks.isNotEmpty(customEventName) && eventType == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT
                && customEventName.equals("sdkRCRequestCost")) {
            logCount = 0;
        } else if (ValueChecks.isNotEmpty(customEventName) && eventType == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD) {
            logCount = 0;

        } else {
            // AttributionManager is consulted only in this branch, so events given 0 never call
            // it.
            logCount = AttributionManager.getInstance().updateLogCount(eventType);
        }
    }

    /**
     * Works like the five-argument constructor, except that a quit event with a non-empty name and
     * isMQ true also gets logCount 0. With isMQ false it behaves the same.
     */
    public TrackEvent(TrackEventType eventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData,JSONObject customData, boolean isMQ) {
        this.trackEventType = eventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
        if (ValueChecks.isNotEmpty(customEventName) && eventType == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT
                && customEventName.equals("sdkRCRequestCost")) {
            logCount = 0;
        } else if (ValueChecks.isNotEmpty(customEventName) && eventType == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD) {
            logCount = 0;
        }  else if (ValueChecks.isNotEmpty(customEventName) && eventType == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT && isMQ) {
            logCount = 0;
        } else {
            logCount = AttributionManager.getInstance().updateLogCount(eventType);
        }
    }

    /**
     * Returns null for null input or for an object that is not a TrackEvent. The failed cast
     * throws ClassCastException, which the catch turns into null.
     */
    public static TrackEvent asTrackEvent(Object event) {
        if (ValueChecks.isNull(event)) {
            return null;
        }
        try {
            return (TrackEvent) event;
        } catch (Exception e) {
            return null;
        }
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * from defaults to 0. AppViewScreenEvent maps 1 to _event_type 3 and any other value to 2.
     */
    public int from = 0;

    public long elapsedRealtime;

    public String userSetType;
    public int deleteCount;
    public void setDuration(long duration) {
       this.duration = duration;
    }

    public void setCustomEventName(String eventName) {
        this.customEventName = eventName;
    }

    public void setTrackEventData(JSONObject trackEventData) {
        this.trackEventData = trackEventData;
    }
    public void setTrackEventType(TrackEventType eventType) {
        this.trackEventType = eventType;
    }

    public JSONObject getPredefinedData() {
        return predefinedData;
    }

    public String getCheckId() {
        return checkId;
    }

    public JSONObject getUserSetProperties() {
        return userSetProperties;
    }

    public int getLogCount() {
        return logCount;
    }

    public String getUserSetType() {
        return userSetType;
    }

    public long getTrackTime() {
        return trackTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getFrom() {
        return from;
    }

    public TrackEventType getTrackEventType() {
        return trackEventType;
    }

    public void setTrackTime(long trackTime) {
        this.trackTime = trackTime;
    }

    public String getCustomEventName() {
        return customEventName;
    }
    public String getUuid() {
        return uuid;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public JSONObject getTrackEventData() {
        return trackEventData;
    }

    /**
     * Includes every field, the full JSON payloads among them, so the string can be long.
     */
    @Override
    public String toString() {
        return "{" +
                "trackEventType=" + trackEventType +
                ", customEventName='" + customEventName + '\'' +
                ", trackTime=" + trackTime +
                ", elapsedRealtime=" + elapsedRealtime +
                ", duration=" + duration +
                ", uuid='" + uuid + '\'' +
                ", userSetType='" + userSetType + '\'' +
                ", deleteCount=" + deleteCount +
                ", logCount=" + logCount +
                ", from=" + from +
                ", sessionId='" + sessionId + '\'' +
                ", trackEventData=" + trackEventData +
                ", customData=" + customData +
                ", predefinedData=" + predefinedData +
                ", userSetProperties=" + userSetProperties +
                ", checkId='" + checkId + '\'' +
                '}';
    }
}
