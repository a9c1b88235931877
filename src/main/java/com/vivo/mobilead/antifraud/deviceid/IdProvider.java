package com.vivo.mobilead.antifraud.deviceid;

// An OAID source that reads the id through the maker's identifier service or provider.
public abstract class IdProvider extends DeviceIdSource {
    public abstract String getIdentifier();

    @Override
    public String getDeviceId() {
        // May return null; the timed getDeviceId turns that into "".
        return getIdentifier();
    }
}
