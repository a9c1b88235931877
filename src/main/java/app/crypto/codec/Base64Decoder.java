package app.crypto.codec;

import android.util.Base64;

/**
 * Base64 step of {@code StringDecryptor.decrypt2}; the flags are those of {@link Base64}.
 */
public final class Base64Decoder {

    private Base64Decoder() {
    }

    public static byte[] decode(byte[] src, int flags) {
        // Bad Base64 input makes android.util.Base64 throw IllegalArgumentException; nothing
        // catches it here.
        return Base64.decode(src, flags);
    }
}
