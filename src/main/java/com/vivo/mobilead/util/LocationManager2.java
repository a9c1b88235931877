/*
 * Gets a device location once per request and passes it to a LocationCallback. requestLocation
 * stores the callback, then answers early through notifyResult in four cases: neither location
 * permission is granted on Android 6.0 or later, isLocationSettingOn returns true, no provider is
 * usable, or a last known fix exists. Otherwise it registers the shared listener on each usable
 * provider, and the first non-null update is stored, the listener is unregistered, and the
 * callback is notified. notifyResult clears the callback after calling it, and a new request
 * replaces an earlier unanswered callback. Exceptions are logged and no callback is made.
 */
package com.vivo.mobilead.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.model.VLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LocationManager2 {

    /**
     * One listener shared by every provider and every request, so one removeUpdates call stops
     * them all.
     */
    private final LocationUpdateListener listener = new LocationUpdateListener();
    private LocationManager locationManager = null;
    /**
     * Not cleared between requests, so an early exit passes whatever an earlier request stored, or
     * null.
     */
    private volatile VLocation lastLocation;
    private LocationCallback callback;

    /**
     * Counts empty updates and is never reset, so the limit spans all requests.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    private LocationManager2() {}

    public static LocationManager2 getInstance() {
        return InstanceHolder.getInstance();
    }

    private static boolean isLocationSettingOn(Context context) {
        try {
            // Returns true when the secure setting equals 0 or is missing; requestLocation stops
            // on true.
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(new byte[]{}, 38)) == 0;
        } catch (Settings.SettingNotFoundException e) {
            return true;
        }
    }

    public void requestLocation(Context context, LocationCallback callback) {
        try {
            this.callback = callback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context != null) {
                    // Stops only when both permissions are denied, since either one is enough to
                    // continue; with a null context the check is skipped and the next step throws
                    // into the catch below.
                    if (context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 244)) != PackageManager.PERMISSION_GRANTED
                            && context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 220)) != PackageManager.PERMISSION_GRANTED) {
                        notifyResult();
                        return;
                    }
                }
            }

            if (isLocationSettingOn(context)) {
                notifyResult();
                return;
            }

            List<String> locationProviders = getEnabledProviders(context);
            if (locationProviders.isEmpty()) {
                notifyResult();
                return;
            }

            locationManager = (LocationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 93));
            // A cached fix answers at once without registering for updates; getLastKnownLocation
            // tries its first decoded provider before the second.
            lastLocation = getLastKnownLocation();
            if (lastLocation != null) {
                notifyResult();
                return;
            }

            for (String locationProvider : locationProviders) {
                // Minimum interval 200 ms and minimum distance 0, on every usable provider at
                // once.
                locationManager.requestLocationUpdates(locationProvider, 200, 0F, listener);
            }
        } catch (Exception e) {
            VOpenLog.w(StringDecryptor.decrypt2(new byte[]{}, 133), "" + e.getMessage());

        }
    }


    private void notifyResult() {
        if (callback != null) {
            callback.onLocationResult(lastLocation);
        }
        callback = null;
    }

    private static List<String> getEnabledProviders(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(StringDecryptor.decrypt2(new byte[]{}, 97));
        List<String> providers = new ArrayList<>(2);

        // The first provider needs only to be enabled; the second also needs a connected active
        // network.
        if (locationManager.isProviderEnabled(StringDecryptor.decrypt2(new byte[]{}, 112))) {
            providers.add(StringDecoder.decode(new byte[]{}, 148));
        }
        if (locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{}, 160))
                && isNetworkConnected(context)) {
            providers.add(StringDecryptor.decrypt2(new byte[]{}, 19));
        }
        return providers;
    }

    @SuppressLint("MissingPermission")
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 89));
        // No active network, or one that is not connected, counts as offline.
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressLint("MissingPermission")
    private VLocation getLastKnownLocation() {
        if (locationManager != null) {
            Location gpsLocation = locationManager.getLastKnownLocation(StringDecoder.decode(new byte[]{}, 245));
            if (gpsLocation != null) {
                return toVLocation(gpsLocation);
            }

            Location networkLocation = locationManager.getLastKnownLocation(StringDecoder.decode(new byte[]{}, 80));
            if (networkLocation != null) {
                return toVLocation(networkLocation);
            }
        }
        return null;
    }

    private VLocation toVLocation(Location location) {
        return new VLocation(location.getLongitude(), location.getLatitude(), location.getTime());
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which getInstance triggers.
     */
    public static class InstanceHolder {
        private static final LocationManager2 INSTANCE = new LocationManager2();

        public static LocationManager2 getInstance() {
            return INSTANCE;
        }
    }

    public class LocationUpdateListener implements LocationListener {

        private LocationUpdateListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The first real fix wins: updates stop on all providers before the callback runs.
            if (location != null) {
                lastLocation = toVLocation(location);
                locationManager.removeUpdates(listener);
                notifyResult();
                return;
            }

            // Give up listening after three empty updates
            if (retryCount.get() >= 3) {
                // Stopping here never calls notifyResult, so the stored callback gets no answer.
                locationManager.removeUpdates(listener);
            } else {
                retryCount.incrementAndGet();
            }
        }

        /**
         * Status and provider changes are ignored; only onLocationChanged acts.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
