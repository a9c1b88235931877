// Stand-in for the MSA OAID SDK's (com.bun.miitmdid) MdidSdkHelper. The SDK reads the ids through the phone
// maker's id service; no device here has one, so InitSdk answers "device not supported" and never calls back.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
