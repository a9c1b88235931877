package sdk.common.text.codec.impl;

import app.crypto.ByteStringDecoder;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /**
     * Only forwards to ByteStringDecoder.decode, with the same arguments and result.
     */
    public static String decode(byte[] src, int key) {
        return ByteStringDecoder.decode(src, key);
    }
}
