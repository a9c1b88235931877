package stringguard.runtime.core.crypto.decode;

import app.crypto.ByteStringDecoder;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class StringDecipher {

    private StringDecipher() {
    }

    /**
     * Same arguments and result as ByteStringDecoder.decode.
     */
    public static String decode(byte[] src, int key) {
        return ByteStringDecoder.decode(src, key);
    }
}
