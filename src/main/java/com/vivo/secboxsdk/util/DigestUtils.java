/*
 * Turns a byte array or a file's contents into an uppercase hex digest through MessageDigest and
 * toHexString. It also tests arrays and strings for emptiness and pulls path entries out of this
 * class's loader text. Digest failures are logged through SecLog and come back as an empty string
 * rather than as an exception.
 */
package com.vivo.secboxsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DigestUtils {

    /**
     * Works from the loader's toString text. From the first occurrence of a marker onward, one
     * literal is removed, matches of a regex are stripped, and the rest is split on a separator.
     * Returns null when there is no loader or no marker.
     */
    public static String[] getClassLoaderPaths() {
        ClassLoader classLoader = DigestUtils.class.getClassLoader();
        if (classLoader == null) {
            return null;
        }

        String dexPath = null;
        String classLoaderStr = classLoader.toString();
        int index = classLoaderStr.indexOf(StringDecoder.decode(new byte[]{},36));
        if (index != -1) {
            dexPath = classLoaderStr.substring(index).replace(StringDecoder.decode(new byte[]{},238), "").replaceAll(StringDecryptor.decrypt2(new byte[]{},161), "");
        }
        if (dexPath != null) {
            return dexPath.split(StringDecoder.decode(new byte[]{},77));
        }
        return null;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return (bytes == null) || (bytes.length == 0);
    }

    /**
     * Masking with 0xFF maps a signed byte to 0..255, so -1 becomes 255 and prints as "ff". A
     * one-digit result, such as 10 printing as "a", gets a padding string in front. Uppercasing
     * happens once at the end, so -1 ends up as "FF".
     */
    private static String toHexString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            String str = Integer.toHexString(0xFF & data[i]);
            if (str.length() == 1) {
                sb.append(StringDecryptor.decrypt2(new byte[]{},103));
            }
            sb.append(str);
        }
        return sb.toString().toUpperCase();
    }

    // 文件的十六进制格式
    public static String computeFileDigest(File file) {
        // A missing path or a directory returns an empty string before any stream is opened.
        if (!file.isFile()) {
            return "";
        }
        // Reading in 20480-byte chunks keeps memory use flat for large files. Only len bytes of
        // each read are digested, because the last read is usually short.
        byte[] buffer = new byte[20480];
        FileInputStream in = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},57));
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            // Any Exception, whether from the algorithm lookup or from reading, closes the stream
            // if it was opened and yields an empty string.
            SecLog.logErrorWithException(StringDecryptor.decrypt2(new byte[]{},26), StringDecryptor.decrypt2(new byte[]{},249) + e.getMessage(), e);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    SecLog.logErrorWithException(StringDecoder.decode(new byte[]{},158), StringDecryptor.decrypt2(new byte[]{},118) + e2.getMessage(), e2);
                }
            }
            return "";
        } catch (Throwable t) {
            // Errors are not swallowed: the stream is closed and the throwable goes on to the
            // caller.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    SecLog.logErrorWithException(StringDecoder.decode(new byte[]{},176), StringDecoder.decode(new byte[]{},21) + e2.getMessage(), e2);
                }
            }
            throw t;
        }
        try {
            // A close failure after a full read is only logged, and the digest is still returned.
            in.close();
        } catch (IOException e) {
            SecLog.logErrorWithException(StringDecryptor.decrypt2(new byte[]{},140), StringDecryptor.decrypt2(new byte[]{},255) + e.getMessage(), e);
        }
        return toHexString(digest.digest());
    }

    // 字节串摘要生成
    public static String computeDigest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},103));
            digest.update(data);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            SecLog.logErrorWithException(StringDecryptor.decrypt2(new byte[]{},116), StringDecoder.decode(new byte[]{},62) + e.getMessage(), e);
        } catch (Exception e2) {
            SecLog.logErrorWithException(StringDecryptor.decrypt2(new byte[]{},192), StringDecryptor.decrypt2(new byte[]{},37) + e2.getMessage(), e2);
        }
        return "";
    }

    public static boolean isEmptyString(String src) {
        return src == null || src.length() == 0;
    }
}
