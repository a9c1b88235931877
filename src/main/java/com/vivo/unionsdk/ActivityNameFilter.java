package com.vivo.unionsdk;

import android.text.TextUtils;

/**
 * Tells the game's activities from the SDK's own pages (and system activities).
 */
public class ActivityNameFilter {
    /**
     * Prefixes end with '.', so only those packages match, not names that merely begin with the
     * same letters.
     */
    private static final String[] SDK_PREFIXES = {"com.vivo.unionsdk.", "com.vivo.sdkplugin.", "android.", "com.android.internal."};

    // true for an activity of the game
    public static boolean accept(String className) {
        // Null or empty names are never treated as game activities.
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        for (String prefix : SDK_PREFIXES) {
            if (className.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    // the same test under the name the activity trackers use
    public static boolean matches(String className) {
        return accept(className);
    }
}
