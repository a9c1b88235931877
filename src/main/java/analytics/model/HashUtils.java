/*
 * Hashes strings and turns the digest bytes into hexadecimal text. digestToHex looks up an
 * algorithm by a decoded name and formats through bytesToHex and byteToHex, which map each
 * half-byte to an entry of HEX_DIGITS. hashHex uses a second algorithm and formats with
 * Integer.toHexString instead. Both call getBytes without a charset, so the platform default
 * encoding decides the hashed bytes.
 */
package analytics.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.security.MessageDigest;

public final class HashUtils {

    /**
     * Sixteen entries indexed by half-byte value 0 to 15; byteToHex depends on exactly this
     * length.
     */
    public static final String[] HEX_DIGITS = {StringDecryptor.decrypt2(new byte[0], 97), StringDecryptor.decrypt2(new byte[0], 60),
            StringDecoder.decode(new byte[0], 189), StringDecoder.decode(new byte[0], 93),
            StringDecryptor.decrypt2(new byte[0], 54), StringDecryptor.decrypt2(new byte[0], 79),
            StringDecryptor.decrypt2(new byte[0], 150), StringDecoder.decode(new byte[0], 42),
            StringDecryptor.decrypt2(new byte[0], 173), StringDecryptor.decrypt2(new byte[0], 87),
            StringDecryptor.decrypt2(new byte[0], 15), StringDecoder.decode(new byte[0], 37),
            StringDecryptor.decrypt2(new byte[0], 47), StringDecryptor.decrypt2(new byte[0], 113),
            StringDecryptor.decrypt2(new byte[0], 170), StringDecoder.decode(new byte[0], 16)};

    public static  String digestToHex(String origin) {
        String result = null;
        try {
            result = new String(origin);
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[0], 234));
            result = bytesToHex(md.digest(result.getBytes()));
        } catch (Exception ex) {

        }
        // Errors are swallowed. If origin is null, the copy throws and null is returned. If only
        // the algorithm lookup fails, the unhashed copy of origin is returned.
        return result;
    }

    public static String hashHex(String data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{82, 65, 65, 49, 10}, 9));
            byte[] digest = messageDigest.digest(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0xFFFFFF00 forces eight hex digits, so substring(6) keeps the last
                // two. For byte 0x0A this gives ffffff0a, then 0a, so the leading zero is kept.
                sb.append(Integer.toHexString(b & 0xFF | 0xFFFFFF00).substring(6));
            }
            return sb.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string, not null, when the lookup fails or data is null.
            return "";
        }
    }

    public static  String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps -1 to 255 and keeps both digit indexes in 0 to
        // 15.
        if (n < 0)
            n += 256;
        // For n = 171 this gives d1 = 10 and d2 = 11, the high and low half-bytes.
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static  String bytesToHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buf.append(byteToHex(bytes[i]));
        }
        return buf.toString();
    }

}
