package app.device.id.oaid.provider;

import android.content.Context;

import app.device.id.oaid.OaidProvider;

public final class OaidProviderFactory {

    /**
     * Picks the device's OAID provider. The vendors' OAID services are not part of this program, so
     * the provider is the one of a device without such a service.
     */
    public static OaidProvider create(Context context) {
        // The context is not read; each call returns a new provider.
        return new UnsupportedProvider();
    }
}
