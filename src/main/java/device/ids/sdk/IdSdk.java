/*
 * Static entry points. init must be called first to record whether the provider package is
 * installed. After that, getOuid queries the shared IdClient and isInitialized reports that
 * availability.
 */
package device.ids.sdk;

import device.ids.client.IdClient;
import device.ids.client.SdkState;

import android.content.Context;

public class IdSdk {
    public static void init(Context context) {
        SdkState.available = IdClient.IdClientHolder.instance.isProviderInstalled(context.getApplicationContext());
        SdkState.initialized = true;
    }

    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Throws on the main thread and can block up to three seconds while binding.
        return IdClient.IdClientHolder.instance.queryId(context.getApplicationContext(), "OUID");
    }

    public static boolean isInitialized() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkState.available;
    }

}
