package sdk.security.codec.text.decoder;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class StringCipher {

    private StringCipher() {
    }

    /**
     * Same arguments and result as ByteStringDecoder.decode; decrypt2 does the same for
     * StringDecryptor.
     */
    public static String decode(byte[] src, int key) {
        return ByteStringDecoder.decode(src, key);
    }

    public static String decrypt2(byte[] src, int key) {
        return StringDecryptor.decrypt2(src, key);
    }
}
