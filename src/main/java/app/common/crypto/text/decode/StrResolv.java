package app.common.crypto.text.decode;

import app.crypto.ByteStringDecoder;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class StrResolv {

    private StrResolv() {
    }

    public static String decode2(byte[] src, int key) {
        // The key is passed but never changes the text.
        return ByteStringDecoder.decode(src, key);
    }
}
