/*
 * Stores and reads back per-account cookie strings in a private SharedPreferences file, each
 * AES/CBC-encrypted and saved as Base64 under the account name as its key. encrypt and decrypt
 * both get their cipher from cipher(), which derives key and IV from one SHA-256 of package name
 * and account, so a value reads back only for the same account in the same package. A separate
 * last_account entry in the same file records the most recent account.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps each account's web cookies, AES-encrypted with a key made from the app's package and the
 * account, in the SDK's preferences.
 */
public class CookieEncryptUtil {
    private static final String PREFS = "vivo_union_cookies";
    private static final String KEY_LAST_ACCOUNT = "last_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Cipher cipher(Context context, String account, int mode) throws Exception {
        // Example: package com.example.game and account 42 hash the text "com.example.game/42";
        // the first 16 of the 32 digest bytes become the AES-128 key and the last 16 the IV.
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((context.getPackageName() + "/" + account).getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(hash, 0, key, 0, 16);
        System.arraycopy(hash, 16, iv, 0, 16);
        // PKCS5 padding rounds the output up to a multiple of 16 bytes and adds a whole extra
        // block when the input is already aligned, e.g. 16 bytes in, 32 out.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static boolean encrypt(Context context, String account, String cookies) {
        try {
            // A null cookies string throws here and is reported as false, like any other failure.
            byte[] sealed = cipher(context, account, Cipher.ENCRYPT_MODE).doFinal(cookies.getBytes(StandardCharsets.UTF_8));
            // commit() writes synchronously, so the result tells whether the value was saved;
            // decrypt decodes with the same NO_WRAP flag.
            return prefs(context).edit().putString(account, Base64.encodeToString(sealed, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            LOG.e("CookieEncryptUtil", "encrypt failed", e);
            return false;
        }
    }

    public static String decrypt(Context context, String account) {
        String sealed = prefs(context).getString(account, null);
        // A missing entry returns null without building a cipher; a corrupt value fails in doFinal
        // and also gives null, so callers can't tell the two apart.
        if (sealed == null) {
            return null;
        }
        try {
            byte[] plain = cipher(context, account, Cipher.DECRYPT_MODE).doFinal(Base64.decode(sealed, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.e("CookieEncryptUtil", "decrypt failed", e);
            return null;
        }
    }

    public static String getLastAccount(Context context) {
        return prefs(context).getString(KEY_LAST_ACCOUNT, null);
    }

    public static void updateLastAccount(Context context, String account) {
        // apply() saves in the background, unlike encrypt's commit(), but getLastAccount sees the
        // new value at once from memory.
        prefs(context).edit().putString(KEY_LAST_ACCOUNT, account).apply();
    }
}
