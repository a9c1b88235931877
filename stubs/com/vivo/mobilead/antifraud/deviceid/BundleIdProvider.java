// Stand-in for a phone maker's OAID provider read through a Bundle call. This device has no such provider,
// so there is no id.
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;

public final class BundleIdProvider extends IdProvider {
    public BundleIdProvider(Context context) {
    }

    @Override
    public String getIdentifier() {
        return "";
    }
}
