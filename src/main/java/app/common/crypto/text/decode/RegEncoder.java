package app.common.crypto.text.decode;

import app.crypto.ByteStringDecoder;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class RegEncoder {

    private RegEncoder() {
    }

    public static String toUTF8(byte[] src, int key) {
        // The key goes on, but the decoder ignores it and reads the bytes as UTF-8.
        return ByteStringDecoder.decode(src, key);
    }
}
