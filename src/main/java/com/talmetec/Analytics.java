package com.talmetec;

import java.util.Map;

import app.cdkey.dialog.GameManager;

/**
 * The SDK's static event reporting; hands the events to GameManager's custom events.
 */
public class Analytics {

    public static void reportDeviceEvent(String eventId) {
        GameManager.getInstance().TJCustomEvent(eventId);
    }

    public static void reportEventObject(String eventId, Map<String, Object> values) {
        GameManager.getInstance().TJCustomEvent(eventId, String.valueOf(values));
    }
}
