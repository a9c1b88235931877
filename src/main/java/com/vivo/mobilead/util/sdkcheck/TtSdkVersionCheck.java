/*
 * Returns true only on an exact string match between the SDK version TTAdSdk reports and a value
 * decrypted on each call; a null version gives false.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.crypto.StringDecryptor;

public class TtSdkVersionCheck {
    public static boolean matchesSdkVersion() {
        String version = TTAdSdk.getAdManager().getSDKVersion();
        String TT_MIN_VERSION = StringDecryptor.decrypt2(new byte[]{}, 76);
        return TT_MIN_VERSION.equals(version);
    }
}
