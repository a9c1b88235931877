// Stands in for Wave, the SDK's native request-signature library (libwave, not available): the
// signature of a request's parameter string is a CRC32 of its UTF-8 bytes, computed in Java.
package com.vivo.unionsdk;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class Wave {
    private static boolean loaded;

    public static void init() {
        loaded = true;
    }

    public static long waveStringNet(String content) {
        if (!loaded || content == null) {
            return 0L;
        }
        CRC32 crc = new CRC32();
        crc.update(content.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
