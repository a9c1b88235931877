/*
 * Looks up the OAID on the SDK's small background pool and reports it through an IdCallback;
 * register returns at once, and the callback runs later on a pool thread, not on the caller's
 * thread.
 */
package com.vivo.mobilead.device.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.event.stats.DeviceIdUtils;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

// Reads the OAID through the phone's id provider off the main thread and tells the callback.
public class IdentifierRegistrar {
    public static void register(final Context context, final IdCallback callback) {
        ThreadUtils2.executeSmall(new SafeRunnable() {
            @Override
            public void safelyRun() {
                String oaid = DeviceIdUtils.queryOaid(context);
                // A null or empty OAID goes to onFailure; this includes the case where
                // DeviceIdUtils returns null because its reporter is off.
                if (TextUtils.isEmpty(oaid)) {
                    callback.onFailure(new Exception("no OAID on this device"));
                } else {
                    callback.onSuccess(oaid);
                }
            }
        });
    }
}
