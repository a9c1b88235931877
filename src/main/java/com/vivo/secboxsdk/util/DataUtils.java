package com.vivo.secboxsdk.util;

/**
 * Emptiness checks and byte-to-text conversion for the cipher.
 */
public final class DataUtils {

    public static boolean isEmpty(byte[] bytes) {
        return DigestUtils.isEmptyBytes(bytes);
    }

    public static boolean isEmpty(String src) {
        return DigestUtils.isEmptyString(src);
    }

    /**
     * Decodes with the platform's default charset.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes);
    }
}
