/*
 * Picks one manufacturer-specific DeviceIdSource when constructed and keeps it, so that
 * getDeviceId can later hand the lookup to it. The choice tests the lower-cased Build.MANUFACTURER
 * against a chain of decoded substrings. Without a context or a match, no source is kept and
 * getDeviceId returns "". Separately, the static getDeviceInfo reads five integer extras from a
 * sticky broadcast through the app-wide context in AppContextHolder and returns them in a map
 * under decoded keys. The two parts share no state, so getDeviceInfo needs no instance.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class DeviceIdManager {
    
    private static final long TIMEOUT_MS = 150L;
    
    private Context context;
    
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null, so
     * getDeviceId returns "".
     */
    private DeviceIdSource provider;
    
    public DeviceIdManager() {
    }
    
    public DeviceIdManager(Context context) {
        this.context = context;
        // Pick the id source matching the device manufacturer
        DeviceIdSource selected;
        // A null context skips every manufacturer test and leaves provider null.
        if (context != null) {
            // Each test uses contains on the lower-cased name, so a substring anywhere in it
            // matches, and the order of the branches matters: if two substrings both occur, the
            // earlier branch wins.
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 111))) {
                selected = new ServiceIdProvider(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 80))) {
                selected = new VendorTwoOaidSource(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 42))) {
                selected = new VendorThreeOaidSource(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 60))) {
                selected = new CursorIdProvider(context);
            } else if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 38))) {
                selected = new BundleIdProvider(context);
            } else if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 227))) {
                selected = new VendorSixOaidSource(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 13))) {
                selected = new VendorSevenOaidSource(context);
            } else if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 193))) {
                selected = new VendorEightOaidSource(context);
            } else if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 122))) {
                selected = new UriDeviceIdSource(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 171))) {
                selected = new ReflectDeviceIdSource(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 133))) {
                selected = new ServiceDeviceIdSource(context);
            } else {
                // An unknown manufacturer leaves no source, so getDeviceId returns "" instead of
                // failing.
                selected = null;
            }
        } else {
            selected = null;
        }
        this.provider = selected;
    }
    
    /**
     * Runs the same kind of ordered manufacturer chain as the constructor, but builds a new source
     * on every call and returns it without touching provider. It returns null when context is null
     * or nothing matches.
     */
    private DeviceIdSource selectProvider() {
        if (context == null) {
            return null;
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 222))) {
            return new ServiceIdProvider(context);
        }
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 176))) {
            return new VendorTwoOaidSource(context);
        }
        if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 158))) {
            return new VendorThreeOaidSource(context);
        }
        if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 114))) {
            return new CursorIdProvider(context);
        }
        if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 97))) {
            return new BundleIdProvider(context);
        }
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 253))) {
            return new VendorSixOaidSource(context);
        }
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 187))) {
            return new VendorSevenOaidSource(context);
        }
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 33))) {
            return new VendorEightOaidSource(context);
        }
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 114))) {
            return new UriDeviceIdSource(context);
        }
        if (manufacturer.contains(StringDecryptor.decrypt2(new byte[]{}, 235))) {
            return new ReflectDeviceIdSource(context);
        }
        if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 188))) {
            return new ServiceDeviceIdSource(context);
        }
        return null;
    }
    
    /**
     * Builds a fresh map on each call and returns it empty when the app-wide context is unset,
     * when no sticky intent exists, or when reading any extra throws.
     */
    public static Map<String, Integer> getDeviceInfo() {
        Map<String, Integer> map = new HashMap<>();
        // Uses the static holder's context rather than an instance's, which is why this method can
        // be static.
        Context context = AppContextHolder.context;
        if (context == null) {
            return map;
        }
        int firstExtra;
        int secondExtra;
        int thirdExtra;
        int fourthExtra;
        int fifthExtra;
        try {
            // Sticky broadcast read without a receiver
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(StringDecoder.decode(new byte[]{}, 145)));
            if (batteryIntent == null) {
                return map;
            }
            // An extra that is absent falls back to its default: 0 for four of them and 100 for
            // the third.
            firstExtra = batteryIntent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 168), 0);
            secondExtra = batteryIntent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 107), 0);
            thirdExtra = batteryIntent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 251), 100);
            fourthExtra = batteryIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 232), 0);
            fifthExtra = batteryIntent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 33), 0);
        }
        catch (Exception exception) {
            // A failure while reading returns the empty map, so callers never get values from a
            // half-read intent.
            return map;
        }
        try {
            map.put(StringDecoder.decode(new byte[]{}, 200), firstExtra);
            map.put(StringDecoder.decode(new byte[]{}, 240), secondExtra);
            map.put(StringDecoder.decode(new byte[]{}, 14), thirdExtra);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 128), fourthExtra);
            map.put(StringDecoder.decode(new byte[]{}, 209), fifthExtra);
        }
        catch (Exception exception) {
            return map;
        }
        return map;
    }
    
    /**
     * Passes 150, the same value as TIMEOUT_MS, to the stored source's getDeviceId(long); a
     * missing source gives "".
     */
    public final String getDeviceId() {
        if (provider == null) {
            return "";
        }
        return provider.getDeviceId(150L);
    }
}
