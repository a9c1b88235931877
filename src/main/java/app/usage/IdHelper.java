/*
 * Answers support and identifier queries by first getting a UsageReporter for the context. When
 * none is returned, support is false and the identifier is null; otherwise the reporter supplies
 * the answer.
 */
package app.usage;

import android.content.Context;

public class IdHelper {
    public static boolean isSupported(Context context) {
        UsageReporter service = UsageReporter.getIfCompatible(context);
        if (null == service) {
            return false;
        } else {
            return UsageReporter.ensureCompatible();
        }
    }

    public static String getDeviceId(Context context) {
        UsageReporter service = UsageReporter.getIfCompatible(context);
        if (null == service) {
            return null;
        }
        return service.resolveSource();
    }
}
