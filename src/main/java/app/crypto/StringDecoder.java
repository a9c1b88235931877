package app.crypto;

/**
 * The common name for the hidden-string reader; it hands on to {@link ByteStringDecoder}.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] src, int key) {
        return ByteStringDecoder.decode(src, key);
    }

    public static String decrypt(byte[] src, int key) {
        // Both names give the same text, whatever the key.
        return ByteStringDecoder.decode(src, key);
    }
}
