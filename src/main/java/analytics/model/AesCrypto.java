/*
 * Encrypts strings and decrypts byte arrays with a javax.crypto cipher whose key algorithm and
 * transformation names are decoded at run time. The 16-byte key is built from a password by padKey
 * and also serves as the IV. The raw methods signal failure with null, and the Base64 wrappers
 * turn that into an empty string, so callers of the wrappers get "" instead of an exception.
 */
package analytics.model;

import android.text.TextUtils;
import android.util.Base64;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * Charset used by padKey and encrypt. Its name is decoded when the class loads, and an
     * unsupported name makes class initialisation fail.
     */
    public static Charset charset = Charset.forName(StringDecoder.decode(new byte[]{},148));

    static {
        // 解码结果未被使用
        StringDecoder.decode(new byte[]{},226);
        StringDecryptor.decrypt(new byte[]{},49);
    }

    /** 密钥补齐或截取为 16 个字节    */
    public static byte[] padKey(String s) {
        // Example: "abc" gives the bytes 'a', 'b', 'c' followed by thirteen '0' characters (0x30,
        // not zero bytes). A password longer than 16 bytes is cut to its first 16. A null password
        // throws here, and encrypt and decrypt catch that.
        byte[] pass = s.getBytes(charset);
        byte[] rst = new byte[16];
        for (int i=0; i<16; i++) {
            if (pass.length > i)
                rst[i] = pass[i];
            else
                rst[i] = '0';
        }
        return rst;
    }

    public static byte[] decrypt(byte[] s, String pass) {
        try {
            byte[] key = padKey(pass);
            SecretKeySpec sc = new SecretKeySpec(key, StringDecoder.decode(new byte[]{},30));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{},41));
            //以密钥作为向量iv
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, sc, iv);
            // If init or doFinal rejects the key or the data, for instance input whose length the
            // cipher cannot process, the catch below returns null.
            return cipher.doFinal(s);
        } catch (Throwable e) {
            //将程序里的所有异常捕获住
            //不要直接出异常
            e.printStackTrace();
        }
        // Null is the only failure signal, and decryptFromBase64 turns it into an empty string.
        return null;
    }

    public static byte[] encrypt(String s, String pass) {
        try {
            byte[] key = padKey(pass);
            SecretKeySpec sc = new SecretKeySpec(key, StringDecoder.decode(new byte[]{},173));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{},209));
            //以密钥作为向量iv
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.ENCRYPT_MODE, sc, iv);
            return cipher.doFinal(s.getBytes(charset));
        } catch (Throwable e) {
            //将程序里的所有异常捕获住
            //不要直接出异常
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptToBase64(String s, String password) {
        byte[] encrypt = encrypt(s,password);
        if (null!= encrypt)
            return new String(Base64.encode(encrypt, Base64.NO_WRAP));
        else
            return "";
    }

    public static String decryptFromBase64(String s, String password) {
        if (TextUtils.isEmpty(s))
            return "";
        try {
            // Both the Base64 input bytes and the resulting plaintext string use the platform
            // default charset rather than the charset field. Malformed Base64 throws
            // IllegalArgumentException, which the empty catch turns into an empty string.
            byte[] b = Base64.decode(s.getBytes(), Base64.NO_WRAP);
            if (b != null) {
                byte[] decrypt = decrypt(b, password);
                return decrypt == null? "": new String(decrypt);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
