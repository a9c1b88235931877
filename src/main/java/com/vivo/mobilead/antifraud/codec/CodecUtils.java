/*
 * Static string helpers: null and blank checks, a nonce built from the clock and a random number,
 * random lowercase letters, and a byte coding that inverts every bit and writes the bytes as
 * lowercase hex. decodeString reads hex back into bytes, inverts them and builds a String.
 */
package com.vivo.mobilead.antifraud.codec;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

import app.crypto.StringDecryptor;

public final class CodecUtils {
    /**
     * Fills the format pattern with the current epoch milliseconds and a random int from 0 to
     * 99999. The fixed locale keeps the number formatting the same on every device.
     */
    public static String buildTimestampNonce() {
        Locale locale = Locale.CHINA;
        Object[] args = new Object[]{System.currentTimeMillis(), new Random().nextInt(100000)};
        return String.format(locale, StringDecryptor.decrypt2(
                new byte[]{}, 5), args);
    }

    private static String randomLetters(int length) {
        char[] letters = new char[length];
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each character is 'a' plus a random offset from 0 to 25, so the result holds only
            // lowercase ASCII letters. A negative length throws.
            letters[i] = (char) ('a' + random.nextInt(26));
        }
        return new String(letters);
    }

    private static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length << 1);
        for (byte b : data) {
            int unsigned = (int) b;
            // A negative signed byte is moved into 0–255, e.g. -1 becomes 255, which
            // Integer.toString renders as "ff".
            while (unsigned < 0) {
                unsigned += 256;
            }
            // pad single hex digits
            if (unsigned < 16) {
                sb.append(StringDecryptor.decrypt2(new byte[]{}, 183));
            }
            sb.append(Integer.toString(unsigned, 16));
        }
        return sb.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String decodeString(String encoded) {
        // The String is built with the platform default charset.
        return new String(invertBytes(hexToBytes(encoded)));
    }

    private static String trimOrNull(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean isNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    private static byte[] invertBytes(byte[] src) {
        byte[] inverted = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            // ~ flips all eight bits, e.g. 0x41 becomes 0xBE, so inverting twice gives back the
            // input.
            inverted[i] = (byte) (~src[i]);
        }
        return inverted;
    }

    private static boolean isBlank(String s) {
        s = s == null ? null : s.trim();
        return s == null || s.isEmpty();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex characters make one byte, so an odd-length input throws when the last read runs
        // past the end, and a non-hex pair throws NumberFormatException. For example, "ff" parses
        // to 255, which is stored as byte -1.
        byte[] source = hex.getBytes();
        byte[] dest = new byte[source.length / 2];
        for (int i = 0; i < source.length; i += 2) {
            String pairStr = new String(source, i, 2);
            dest[i / 2] = (byte) Integer.parseInt(pairStr, 16);
        }
        return dest;
    }

    private static boolean hasText(String s) {
        s = s == null ? null : s.trim();
        return !isNullOrEmpty(s);
    }

    private static String encodeString(String plain) {
        // The bytes of the default-charset encoding are inverted first, then hex-encoded in the
        // same way as bytesToHex.
        byte[] inverted = invertBytes(plain.getBytes());
        StringBuilder sb = new StringBuilder(inverted.length << 1);
        for (byte b : inverted) {
            int unsigned = (int) b;
            while (unsigned < 0) {
                unsigned += 256;
            }
            // pad single hex digits
            if (unsigned < 16) {
                sb.append(StringDecryptor.decrypt2(new byte[]{}, 51));
            }
            sb.append(Integer.toString(unsigned, 16));
        }
        return sb.toString();
    }

}
