// Stands in for com.bytedance.applog.convert.hume.readapk.HumeSDK, Bytedance's (Pangle) channel
// reader for APKs packed by its Hume tool. No APK built here is packed by Hume, so it finds none.
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
