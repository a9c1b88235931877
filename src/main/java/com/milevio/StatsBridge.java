/*
 * Static helpers that forward payment and custom events to the EventManager singleton, using the
 * SdkManager context for events and turning JSON strings into parameter maps.
 */
package com.milevio;

import android.text.TextUtils;

import java.util.HashMap;

import com.evtelin.events.core.EventManager;

import app.lifecycle.bootstrap.SdkManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 打点标准sdk
 * */
public final class StatsBridge {

    private StatsBridge() {

    }

    /**
     * Flattens a JSON object string into a string map, e.g. {"a":"1","b":"x"} gives a=1, b=x; null
     * or empty input gives an empty map, and on a parse error the exception is printed and the
     * entries read so far are returned.
     */
    private static HashMap<String, String> parseMap(String string) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsonObject = new JSONObject(string);
                // names() returns null for an object with no keys; the resulting exception is
                // caught below, so "{}" also yields an empty map.
                JSONArray array = jsonObject.names();
                for (int k = 0; k < array.length(); k++) {
                    hashMap.put(array.getString(k), jsonObject.getString(array.getString(k)));
                }
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
        return hashMap;
    }

    public static native void flqKgidApnMZxKzurrMg();

    public static void payDetailed(double currencyAmount, String currencyType, int virtualAmount, double paymentAmount, int paymentType) {
        EventManager.getInstance().pay(currencyAmount, currencyType, virtualAmount, paymentAmount, paymentType);
    }

    public static void pay3(double p, double amount, int pay_type) {
        EventManager.getInstance().pay(p, amount, pay_type);
    }

    public static void logEvent(String p, String v) {
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), p, v);
    }

    public static void logEventWithParams(String p, HashMap<String, String> params) {
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), p, params);
    }

    /**
     * The first argument is used as the event name and the second is parsed as JSON parameters.
     */
    public static void logEventWithJson(String distance, String p) {
        HashMap<String, String> hashMap = parseMap(p);
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), distance, hashMap);
    }
}
