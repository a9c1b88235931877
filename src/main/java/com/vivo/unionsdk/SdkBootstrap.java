package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.cmd.CommandClient;

/**
 * Keeps the application context for the SDK's static helpers and starts the command client.
 */
public class SdkBootstrap {
    private static Context appContext;

    /**
     * Must run before getContext() and StringResources.getString() are used; until then they see
     * no context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        StringResources.init(appContext);
        CommandClient.getInstance().init(appContext);
    }

    public static Context getContext() {
        return appContext;
    }
}
