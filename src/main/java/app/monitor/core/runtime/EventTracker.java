/*
 * Wraps a context to read the Settings.Secure ANDROID_ID; the context is stored exactly as given.
 */
package app.monitor.core.runtime;

import android.content.Context;
import android.provider.Settings;

public class EventTracker {
    public final Context context;

    public EventTracker(Context context) {
        this.context = context;
    }

    /**
     * The device's Android id; null without a context.
     */
    public String getDeviceId() {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
