/*
 * Static helpers with no shared state; only hasPermission reads the context from AppContextHolder.
 * encode compresses a payload and turns it into text, serialize maps an object's instance fields
 * to JSON, hashString and hashBytes produce hex SHA-256 digests, and readFile and closeQuietly
 * cover file reading.
 */
package com.vivo.mobilead.antifraud.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

// Byte and file helpers of the fingerprint SDK: packing a payload for upload, hashing ids, reading id files.
public final class IoUtils {

    // gzips the bytes and Base64-encodes them on one line
    public static String encode(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(data);
        } finally {
            // Closing the gzip stream writes its trailer into out. Reading out before the close
            // would give a truncated stream.
            gzip.close();
        }
        // NO_WRAP leaves out line breaks, so the result fits on one line inside a header or a JSON
        // field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // the object's own fields, by name
    public static JSONObject serialize(Object object) {
        JSONObject json = new JSONObject();
        // getDeclaredFields covers only this class's own fields, not a superclass's, and the order
        // is not specified.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Putting a null value removes the key in org.json, so null fields are absent from
                // the result. A value JSON cannot hold, such as NaN, throws and is skipped.
                json.put(field.getName(), field.get(object));
            } catch (Exception ignore) {
            }
        }
        return json;
    }

    public static String hashString(String value) {
        try {
            // UTF-8 is always supported, so the "" fallback only covers a failure inside
            // hashBytes. A null value is not caught.
            return hashBytes(value.getBytes("UTF-8"));
        } catch (IOException e) {
            return "";
        }
    }

    // SHA-256 of the bytes, as lower-case hex
    public static String hashBytes(byte[] data) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte is masked to 0–255 and written as two hex digits, e.g. 0x0a becomes
                // "0a", so a 32-byte digest gives 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.context;
        // This returns false while there is no context yet, i.e. before VivoAntiFraud.create.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all of them are read, so a multi-byte character
            // split across two 1024-byte reads stays intact.
            return out.toString("UTF-8");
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
        } catch (IOException ignore) {
        }
    }
}
