/*
 * Static calls that send an event id, with or without parameters, to EventManager, using the
 * context that SdkManager holds.
 */
package com.talmetec;

import java.util.HashMap;
import java.util.Map;

import com.evtelin.events.core.EventManager;

import app.lifecycle.bootstrap.SdkManager;

/**
 * The SDK's static event reporting; hands the events to com.evtelin's EventManager.
 */
public class Analytics {

    public static void reportDeviceEvent(String eventId) {
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), eventId);
    }

    public static void reportEventObject(String eventId, Map<String, Object> values) {
        // Each value becomes text through String.valueOf, so a null value is sent as "null". A
        // null map sends the event with an empty map.
        HashMap<String, String> params = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), eventId, params);
    }
}
