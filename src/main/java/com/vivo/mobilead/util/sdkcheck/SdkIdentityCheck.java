/*
 * Returns true only when SdkVersionProvider.getVersion() exactly equals a constant decoded on each
 * call; a null version yields false.
 */
package com.vivo.mobilead.util.sdkcheck;

import thirdparty.sdk.ads.platform.core.info.SdkVersionProvider;
import app.crypto.StringDecoder;

public class SdkIdentityCheck {
    public static boolean matchesSdkIdentity() {
        String version = SdkVersionProvider.getVersion();
        String IDENTITY = StringDecoder.decode(new byte[]{}, 72);
        return IDENTITY.equals(version);
    }
}
