package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

import com.vivo.unionsdk.utils.SafetyTask;

/**
 * Installs the hooks a plugin client needs in the host. The client linked into the game needs none,
 * so it goes straight on.
 */
public class HookInstaller {

    public static void install(Context context, String arg, SafetyTask onDone) {
        // onDone runs at once on the caller's thread; with null there is nothing to run.
        if (onDone != null) {
            onDone.run();
        }
    }
}
