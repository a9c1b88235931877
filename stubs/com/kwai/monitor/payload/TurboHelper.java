// Stands in for com.kwai.monitor.payload.TurboHelper, Kuaishou's channel reader for APKs packed by
// its ad platform. No APK built here is packed by Kuaishou, so it finds none.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
