package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes of a hidden string into text. The strings arrive stripped, so no key is applied:
 * the bytes are read as UTF-8 as they are.
 */
public final class ByteStringDecoder {

    private ByteStringDecoder() {
    }

    public static String decode(byte[] src, int key) {
        // The key plays no part, so any key gives the same text; a null src throws.
        return new String(src, StandardCharsets.UTF_8);
    }

    public static String decrypt(byte[] src, int key) {
        return decode(src, key);
    }
}
