package ooo0o.ooo0o.ooo0o.OOooO0O0.OOooO0O0;

import app.crypto.ByteStringDecoder;

/**
 * One of the names the hidden-string reader goes by; it hands on to {@link ByteStringDecoder}.
 */
public final class OOooO0O0_2 {

    private OOooO0O0_2() {
    }

    /**
     * Only forwards to ByteStringDecoder.decode, with the same arguments and result.
     */
    public static String OOooO0O0(byte[] src, int key) {
        return ByteStringDecoder.decode(src, key);
    }
}
