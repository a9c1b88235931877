// Stand-in for a phone maker's OAID service (one of the makers the SDK reads the id from). This device has
// no such service, so there is no id.
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;

public final class VendorSixOaidSource extends DeviceIdSource {
    public VendorSixOaidSource(Context context) {
    }

    @Override
    public String getDeviceId() {
        return "";
    }
}
