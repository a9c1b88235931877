/*
 * Hashes a string with a MessageDigest whose algorithm name is decoded at runtime, and returns the
 * digest as lowercase hex, two characters per byte.
 */
package com.vivo.mobilead.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecoder;

public class HexDigest {
    public static final String toHexDigest(String input) throws NoSuchAlgorithmException {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] inputBytes = input.getBytes();
            byte[] algorithmName = {-92, -32, -43};
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(algorithmName, 233));
            messageDigest.update(inputBytes);
            byte[] hash = messageDigest.digest();
            int i = hash.length;
            char[] hexChars = new char[i * 2];
            int j = 0;
            int k = 0;
            while (j < i) {
                int m = hash[j];
                int n = k + 1;
                // High nibble first: for byte -1, m >>> 4 keeps the sign bits, so masking with 0xF
                // gives 15, 'F'. The low nibble is also 'F', and lowercasing at the end turns the
                // pair into "ff".
                hexChars[k] = hexDigits[(0xF & m >>> 4)];
                k = n + 1;
                hexChars[n] = hexDigits[(m & 0xF)];
                j++;
            }
            String result = new String(hexChars).toLowerCase();
            return result;
        } catch (Exception e) {
            throw e;
        }
    }
}
