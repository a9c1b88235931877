/*
 * Reads the Settings.Secure ANDROID_ID once and keeps it in a static cache. A missing value, a
 * listed value or any read failure becomes an empty string, so callers always get a non-null
 * result.
 */
package app.view.reflect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.tracking.core.util.ValueChecks;

public class DeviceIdGenerator {
    /**
     * These values are compared against the id after it is lower-cased with the default locale,
     * and a match is stored as empty.
     */
    public static final List<String> blacklistedAndroidIds = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
        add("0000000000000000");
    }};

    public static String cachedAndroidId;

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (ValueChecks.isNull(context)) {
            cachedAndroidId = "";
            return cachedAndroidId;
        }

        try {
            // An empty cache counts as not yet read, so an earlier empty result is looked up again
            // on every call.
            if (TextUtils.isEmpty(cachedAndroidId)) {
                cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (ValueChecks.isEmpty(cachedAndroidId)) {
                    cachedAndroidId = "";
                }

                if (blacklistedAndroidIds.contains(cachedAndroidId.toLowerCase(Locale.getDefault()))) {
                    cachedAndroidId = "";
                }
            }
        } catch (Exception e) {
            cachedAndroidId = "";
        }
        return cachedAndroidId;
    }
}
