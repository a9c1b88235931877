package app.crypto;

/**
 * Hidden-string reader under this package's name; it hands on to the one in app.crypto.
 */
public final class AdCallback {

    private AdCallback() {
    }

    public static String decode(byte[] src, int key) {
        // The key is ignored here; only decrypt2 goes through StringDecryptor.
        return ByteStringDecoder.decode(src, key);
    }

    public static String decrypt2(byte[] src, int key) {
        return StringDecryptor.decrypt2(src, key);
    }
}
