/*
 * Builds a CrashHandler whose params map holds the package name, version name and version code
 * read from PackageManager.
 */
package app.monitor.core.runtime;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class CrashHandlerFactory {

    /**
     * A handler whose parameters are the app's package and version; none without a context.
     */
    public static CrashHandler create(Context context) {
        CrashHandler handler = new CrashHandler();
        if (context != null) {
            handler.params.put("package", context.getPackageName());
            // A failed package lookup is ignored, which leaves only the package name in params.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                handler.params.put("version_name", info.versionName);
                handler.params.put("version_code", info.versionCode);
            } catch (Exception ignored) {
            }
        }
        return handler;
    }
}
