package app.crypto.strings.core.codec;

import app.crypto.ByteStringDecoder;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class CryptoConfig {

    private CryptoConfig() {
    }

    public static String get(byte[] src, int key) {
        // The key is handed on and does not change the text.
        return ByteStringDecoder.decode(src, key);
    }
}
