package sdk.pay.channel.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs pay parameters: the non-empty ones sorted by name as "k=v&...", then "&" and the MD5 of
 * the app key; the signature is the MD5 (hex) of that.
 */
public class SignUtil {

    public static String signParams(HashMap<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by name, so the text doesn't depend on HashMap order; a null name throws
        // here. Example: {b=2, a=1, c=""} with key k signs "a=1&b=2&" + md5("k").
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        // A null key signs like an empty one.
        text.append(md5(key == null ? "" : key));
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // On any failure the digest is "" and no exception is thrown.
            return "";
        }
    }
}
