/*
 * Reads five integer extras from the sticky broadcast Intent that matches a decoded action and
 * returns them in a map under decoded keys, using the context held in AppContextHolder. A null
 * context, a null Intent or any exception returns the map as filled so far, which may be empty.
 */
package com.vivo.mobilead.antifraud.device2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import obfuscation.runtime.strings.cipher.decoder.PrimaryStringDecoder;
import obfuscation.runtime.strings.cipher.decoder.SecondaryStringDecoder;

public final class BatteryCollector {
    public static Map<String, Integer> collectBatteryInfo() {
        // Only voltage has an initial value; the other four are still definitely assigned, because
        // every path that skips their assignment returns early.
        int level, wallCharge, os, temperature, voltage = 0;
        Context context = com.vivo.mobilead.antifraud.context.AppContextHolder.context;
        Map<String, Integer> result = new HashMap<>();

        if (context == null) {
            return result;
        }
        try {
            // With a null receiver, registerReceiver registers nothing and returns the current
            // sticky Intent for the filter, or null if none has been sent.
            Intent batteryInfo = context.registerReceiver(null, new IntentFilter(SecondaryStringDecoder.decode(new byte[]{}, 2)));
            if (batteryInfo == null) {
                return result;
            }
            level = batteryInfo.getIntExtra(PrimaryStringDecoder.decode(new byte[]{}, 50), 0);
            wallCharge = batteryInfo.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 237), 0);
            // os defaults to 100 when the extra is absent, while the other four values default to
            // 0.
            os = batteryInfo.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 187), 100);
            temperature = batteryInfo.getIntExtra(PrimaryStringDecoder.decode(new byte[]{}, 196), 0);
            voltage = batteryInfo.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 175), 0);
        } catch (Exception e) {
            return result;
        }

        // Each key is decoded and put in its own try block, so a failure returns only the entries
        // added before it.
        String levelKey = PrimaryStringDecoder.decode(new byte[]{}, 241);
        try {
            result.put(levelKey, level);
        } catch (Exception e) {
            return result;
        }

        String wallChargeKey = SecondaryStringDecoder.decode(new byte[]{}, 95);
        try {
            result.put(wallChargeKey, wallCharge);
        } catch (Exception e) {
            return result;
        }

        String osKey = SecondaryStringDecoder.decode(new byte[]{}, 120);
        try {
            result.put(osKey, os);
        } catch (Exception e) {
            return result;
        }

        String temperatureKey = SecondaryStringDecoder.decode(new byte[]{}, 213);
        try {
            result.put(temperatureKey, temperature);
        } catch (Exception e) {
            return result;
        }

        String voltageKey = PrimaryStringDecoder.decode(new byte[]{}, 96);
        try {
            result.put(voltageKey, voltage);
        } catch (Exception e) {
            return result;
        }

        return result;
    }
}
