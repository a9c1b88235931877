/*
 * Copies streams to disk, deletes file trees and hashes file contents, answering false, null or
 * nothing instead of throwing. copyToFile and digest log their failure through LOG. closeQuietly
 * is the cleanup the other methods call from their finally blocks.
 */
package com.vivo.unionsdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * Overwrites target from the start and creates missing parent directories first. The output
     * stream is always closed; the input only when closeInput is true, so a caller that goes on
     * reading must pass false.
     */
    public static boolean copyToFile(InputStream in, File target, boolean closeInput) {
        FileOutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream; short reads just loop again.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LOG.e("FileUtils", "copy failed: " + target, e);
            return false;
        } finally {
            closeQuietly(out);
            if (closeInput) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Depth-first: children go before their directory because File.delete fails on a non-empty
     * one; single failed deletes are ignored.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, which skips straight to deleting it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    // The file's digest in hex, by the named algorithm (e.g. MD5, SHA-256); null if it can't be read.
    public static String digest(File file, String algorithm) {
        FileInputStream in = null;
        try {
            // An unknown algorithm name throws here and is answered as null below.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, e.g. -1
                // -> ff and 10 -> 0a, so SHA-256 yields 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LOG.e("FileUtils", "digest failed: " + file, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
