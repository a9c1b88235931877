/*
 * Writes an is_pre_init flag to SolarPreferences when a context and app key are supplied, and logs
 * whether that succeeded.
 */
package app.analytics.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import app.tracking.core.util.ValueChecks;
import app.view.reflect.SolarPreferences;

public class PreInitManager {
    public Context context;
    public String appKey;

    public PreInitManager(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @SuppressLint({"LongLogTag"})
    public void runPreInit() {
        // Requires a non-null context and a non-empty key. SolarPreferences is initialized with
        // the context before the flag is written.
        if (!ValueChecks.isNull(context) && !ValueChecks.isEmpty(appKey)) {
            SolarPreferences.getInstance(context);
            SolarPreferences.putBoolean("is_pre_init", true);
            Log.i("SolarEngineSDK.PreInitManager", "solar engine sdk preInit success!");
        } else {
            Log.e("SolarEngineSDK.PreInitManager", "solar engine sdk preInit failed!");
        }
    }
}
