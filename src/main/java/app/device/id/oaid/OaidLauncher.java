/*
 * Creates a provider for the context through OaidProviderFactory, logs its class name, and asks it
 * to fetch the OAID into callback.
 */
package app.device.id.oaid;

import android.content.Context;

import app.device.id.oaid.provider.OaidProviderFactory;

public final class OaidLauncher {

    public static void start(Context context, IdResultCallback callback) {
        final OaidProvider provider = OaidProviderFactory.create(context);
        OaidLog.log("OAID implements class: " + provider.getClass().getName());
        provider.fetchOaid(callback);
    }

}
