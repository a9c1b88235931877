/*
 * Returns true only when KsAdSDK.getSDKVersion() exactly equals a string decoded on each call; a
 * null version gives false.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.kwad.sdk.api.KsAdSDK;

import app.crypto.StringDecoder;

public class KsSdkVersionCheck {
    public static boolean matchesSdkVersion() {
        String version = KsAdSDK.getSDKVersion();
        String ksMinVersion = StringDecoder.decode(new byte[]{}, 26);
        return ksMinVersion.equals(version);
    }
}
