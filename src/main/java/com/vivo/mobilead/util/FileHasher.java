/*
 * Locates one file by walking the path entries found in this class's class loader description,
 * then reports either its digest as an uppercase hex string or its length. Both public methods
 * repeat the same lookup on each call and fall back to an empty string or -1 when no file is found
 * or anything throws.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class FileHasher {

    private FileHasher() {
    }

    /**
     * Returns the first entry holding an existing child with a fixed decoded name; blank entries
     * are skipped and any Throwable yields null.
     */
    private static File findClassPathFile() {
        try {
            String[] split = getClassPathEntries();
            if (split != null) {
                for (String entry : split) {
                    if (!TextUtils.isEmpty(entry)) {
                        File cp = new File(entry.trim(), StringDecryptor.decode(new byte[]{}, 42));
                        if (cp.exists()) {
                            return cp;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {

        }
        return null;
    }

    // Extracts the path entries listed in the class loader's description
    private static String[] getClassPathEntries() {
        ClassLoader cl = FileHasher.class.getClassLoader();
        if (cl == null) {
            return null;
        }
        String text = cl.toString();
        // Only the text from a decoded marker onward is parsed; without the marker there are no
        // entries.
        int index = text.indexOf(StringDecryptor.decode(new byte[]{}, 203));
        if (index == -1) {
            return null;
        }
        // The first decoded pattern is removed literally and the second as a regular expression
        // before the text is split on a decoded separator.
        String[] split = text.substring(index)
                .replace(StringDecryptor.decode(new byte[]{}, 55), "")
                .replaceAll(ByteStringDecoder.decode(new byte[]{}, 87), "")
                .split(StringDecryptor.decode(new byte[]{}, 104));
        return split;
    }

    public static String getFileMd5() {
        String md5 = "";
        try {
            File file = findClassPathFile();
            if (file != null) {
                md5 = computeMd5(file);
            }
        } catch (Throwable throwable) {

        }
        return md5;
    }

    public static long getFileSize() {
        long size = -1;
        try {
            File file = findClassPathFile();
            if (file != null) {
                size = file.length();
            }
        } catch (Throwable throwable) {

        }
        return size;
    }

    private static String computeMd5(final File file) {
        if (file == null || !file.isFile()) return "";
        FileInputStream openInputStream = null;
        // Reads in 20480-byte chunks into a MessageDigest named by a decoded algorithm string; any
        // failure returns an empty string, and the stream is closed in finally.
        final byte[] buffer = new byte[20480];
        try {
            final MessageDigest digest = MessageDigest.getInstance(ByteStringDecoder.decode(new byte[]{}, 143));
            openInputStream = new FileInputStream(file);
            int len;
            while ((len = openInputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (openInputStream != null) {
                try {
                    openInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so -1 becomes ff and later FF; a
            // one-digit result gets a decoded prefix first.
            int highNibble = bytes[i] & 0xFF;
            String hexStr = Integer.toHexString(highNibble);
            if (hexStr.length() == 1) {
                sb.append(StringDecryptor.decode(new byte[]{}, 59));
            }
            sb.append(hexStr);
        }
        return sb.toString().toUpperCase();
    }
}
