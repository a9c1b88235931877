/*
 * Encrypts and decrypts strings with a symmetric cipher. encrypt turns plain text into Base64
 * cipher text and decrypt reverses it. Each builds the IV and the key from the raw bytes of the
 * given strings in the default charset, and any cipher failure is thrown to the caller.
 */
package com.vivo.httpdns.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AesCrypto {
    private final static String keyPlaceholder = null;
    private final static String ivPlaceholder = null;
    public final static String defaultKey = null;
    public final static String defaultIv = null;
    public final static String defaultTransform = null;

    public static String decrypt(String content, String iv, String key) throws Exception {
        // Base64 flag 0 is DEFAULT, the same flag encrypt uses for its output.
        byte[] cnt = Base64.decode(content, 0);

        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        SecretKey keyspec = toSecretKey(key);

        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 80));
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        byte[] enc = cipher.doFinal(cnt);
        return new String(enc);
    }

    public static String encrypt(String data, String iv, String key) throws Exception {
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        SecretKey keyspec = toSecretKey(key);

        Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 140));
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

        byte[] enc = cipher.doFinal(data.getBytes());
        return Base64.encodeToString(enc, 0);
    }

    public static SecretKey toSecretKey(String key) throws NoSuchAlgorithmException {
        // The key bytes are used as given, with no hashing or padding, so their length must suit
        // the named algorithm. A length the algorithm rejects makes cipher init throw.
        return new SecretKeySpec(key.getBytes(), StringDecoder.decode(new byte[]{}, 70));
    }

}
