package com.vivo.mobilead.model;

import java.io.Serializable;

// A device location: longitude, latitude and when it was taken.
public class VLocation implements Serializable {
    private final double lng;
    private final double lat;
    /**
     * time has no getter; it is read only through getLocationInfo.
     */
    private final long time;

    public VLocation(double lng, double lat, long time) {
        this.lng = lng;
        this.lat = lat;
        this.time = time;
    }

    // The location as the ad request sends it: "longitude,latitude,time".
    public String getLocationInfo() {
        // Longitude comes first. Example: lng 116.4, lat 39.9 and time 12345 give
        // "116.4,39.9,12345".
        return lng + "," + lat + "," + time;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
