/*
 * Computes a lowercase hex HMAC-MD5 of a string and supplies the fixed key strings that callers
 * pass in as keys. On an encoding or crypto failure the error is logged through the SolarEngine
 * network client and null is returned.
 */
package app.view.reflect;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.analytics.lifecycle.SolarEngine;

public final class HashUtil {
    public static String getSignKey() {
        return "SIGN_KEY_PLACEHOLDER";
    }

    public static String getSaltKey() {
        return "SALT_KEY_PLACEHOLDER";
    }

    public static String hmacMd5Hex(String value, String signKey) {
        String result = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(signKey.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(keySpec);
            byte[] rawHmac = mac.doFinal(value.getBytes("ASCII"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < rawHmac.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, and a one-digit result such
                // as 0x0a giving "a" is padded to "0a". Each byte therefore yields exactly two
                // characters, 32 in all for MD5.
                String hex = Integer.toHexString(0xFF & rawHmac[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            result = hexString.toString();
        } catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException e) {
            SolarEngine.getInstance().getNetworkClient().logError("SolarEngineSDK.SeSecurityUtils", "get hmac failed");
        }
        return result;
    }
}
