package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

/**
 * The context the client runs in (the game's application context).
 */
public class InternalClientHolder {
    private static Context client;

    public static void setClient(Context context) {
        client = context.getApplicationContext();
    }

    public static Context getClient() {
        // Null until setClient runs, which createClient does.
        return client;
    }
}
