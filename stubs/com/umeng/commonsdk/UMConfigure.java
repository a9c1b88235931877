// Stand-in for Umeng's common SDK configuration (UMConfigure, not served on Maven Central): keeps the
// app key, channel and switches it is given. Nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static boolean preInitialized;
    public static boolean initialized;
    public static String appKey;
    public static String channel;
    public static boolean logEnabled;
    public static boolean processEvent;

    public static void preInit(Context context, String key, String channelName) {
        preInitialized = true;
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        initialized = true;
        appKey = key;
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }
}
