// Stand-in for the native side of vivo's SecBox cipher (libsecbox, not available): AES/CBC/PKCS5 in Java.
// rsaEncrypt seals the request key for vivo's server with a public key held in the native library; that
// key is unknown, so the stand-in passes a copy of the key on, which a loopback server can read.
package com.vivo.secboxsdk.jni;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecBoxNative {

    public static byte[] aesEncrypt(byte[] data, byte[] key, byte[] iv) {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv) {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }

    public static byte[] rsaEncrypt(byte[] key) {
        return Arrays.copyOf(key, key.length);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
