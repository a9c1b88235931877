package com.vivo.unionsdk.utils;

public class MiitHelper {

    // The overseas build of the SDK; this one is the domestic build.
    public static boolean isOutward() {
        // Always false here, so callers take the domestic paths.
        return false;
    }
}
