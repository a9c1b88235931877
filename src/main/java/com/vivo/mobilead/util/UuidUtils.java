/*
 * Builds hex digest strings and random identifiers. hashBytes runs a MessageDigest whose algorithm
 * name is decoded at run time and writes each digest byte in hex. hashString feeds it a string's
 * default-charset bytes, randomHash feeds it the text of a random UUID, and shortRandomId keeps
 * the first 16 characters of that hash. cleanedRandomUuid strips a decoded pattern from a UUID
 * string, and generateUniqueId puts the current time in milliseconds and a decoded separator in
 * front of it.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

import app.crypto.StringDecoder;

public class UuidUtils {

    public static String hashBytes(byte[] data) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // An unknown algorithm name or null data throws before any byte is appended, so the
            // stack trace is printed and the empty string is returned.
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 247));
            messageDigest.update(data);
            int i;
            byte[] encryByte = messageDigest.digest();
            for (int offset = 0; offset < encryByte.length; offset++) {
                i = encryByte[offset];
                // Turns the signed byte into the range 0 to 255; for example, -1 becomes 255,
                // written as ff.
                if (i < 0) {
                    i = 256 + i;
                }
                // toHexString gives a single digit for values 0 to 15 (10 gives a), so a decoded
                // prefix is appended in front of those values.
                if (i < 16) {
                    stringBuffer.append(StringDecoder.decode(new byte[]{}, 235));
                }
                stringBuffer.append(Integer.toHexString(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public static String randomHash() {
        UUID uuid = UUID.randomUUID();
        return hashString(uuid.toString());
    }

    public static String shortRandomId() {
        String uuid = UuidUtils.randomHash();
        // An empty result or one shorter than 16 characters, such as after a digest failure, is
        // returned as it is.
        if (TextUtils.isEmpty(uuid) || uuid.length() < 16)
            return uuid;
        else
            return uuid.substring(0, 16);
    }

    public static String cleanedRandomUuid() {
        // replaceAll treats the decoded string as a regular expression.
        return UUID.randomUUID().toString().replaceAll(StringDecoder.decode(new byte[]{}, 225), "");
    }

    public static String hashString(String data) {
        // data must not be null, and its bytes use the platform default charset.
        return hashBytes(data.getBytes());
    }

    public static String generateUniqueId() {
        // Two calls in the same millisecond get the same time prefix, so only the random UUID part
        // tells them apart.
        return System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, 220) + cleanedRandomUuid();
    }
}
