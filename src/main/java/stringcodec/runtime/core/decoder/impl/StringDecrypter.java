package stringcodec.runtime.core.decoder.impl;

import app.crypto.StringDecryptor;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class StringDecrypter {

    private StringDecrypter() {
    }

    /**
     * Same arguments and result as StringDecryptor.decrypt2.
     */
    public static String decrypt2(byte[] src, int key) {
        return StringDecryptor.decrypt2(src, key);
    }
}
