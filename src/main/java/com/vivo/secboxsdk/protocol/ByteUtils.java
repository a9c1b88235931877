package com.vivo.secboxsdk.protocol;

/**
 * Big-endian conversion between bytes and integers.
 */
public final class ByteUtils {

    /**
     * Each byte is treated as unsigned. For example, {0x01, 0x02} gives 258. An empty array gives
     * 0, and with more than 4 bytes only the last 4 count.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
