/*
 * Entry point a plugin exposes; start receives a context.
 */
package com.vivo.unionsdk.plugin.load;

import android.content.Context;

public interface Plugin {
    void start(Context context);
}
