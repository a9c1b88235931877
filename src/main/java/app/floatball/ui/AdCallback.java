package app.floatball.ui;

import android.content.Context;

import app.version.VersionUtil;

/**
 * The app's version code under this package's name; hands on to VersionUtil.
 */
public class AdCallback {

    public static long getAppVersionCode(Context context) {
        // The version code's type and failure handling are VersionUtil's.
        return VersionUtil.getVersionCode(context);
    }
}
