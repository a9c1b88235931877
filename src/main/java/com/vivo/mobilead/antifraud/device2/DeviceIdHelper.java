/*
 * Builds an identifier from the app's uid and passes it to a DeviceIdCallback once a second shell
 * command also returns usable output. generateDeviceId runs a command through execCommand, which
 * reads the output via readStreamToString. It cuts a number out of that output, using isNumeric as
 * the gate, and falls back to the uid held by AppContextHolder.context. formatUidId then turns the
 * uid into text, either with a format string or by reflection. collectDeviceId and
 * collectDeviceIdFallback have the same shape and differ only in the command and separator they
 * use. Every step swallows its exceptions, so a failure shows up as null, empty output or a
 * callback that never fires.
 */
package com.vivo.mobilead.antifraud.device2;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.device.DeviceIdCallback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class DeviceIdHelper {

    // Reads the app uid from command output, falling back to the context's uid.
    private static String generateDeviceId() {
        // Zero means that no uid was found; a real uid of zero would be treated the same way and
        // sent to the fallback.
        int appUid = 0;
        try {
            String result = execCommand(StringDecryptor.decrypt2(
                    new byte[]{
                            (byte) 0x6a, (byte) 0x2b, (byte) 0x36,
                            (byte) 0x61, (byte) 0x75, (byte) 0x70,
                            (byte) 0x58, (byte) 0x6c, (byte) 0x6c,
                            (byte) 0x2f, (byte) 0x69, (byte) 0x62,
                            (byte) 0x74, (byte) 0x4d, (byte) 0x65,
                            (byte) 0x69, (byte) 0x7a, (byte) 0x71,
                            (byte) 0x69, (byte) 0x48, (byte) 0x35,
                            (byte) 0x49, (byte) 0x50, (byte) 0x78,
                            (byte) 0x6e, (byte) 0x75, (byte) 0x75,
                            (byte) 0x62, (byte) 0x0a},
                    236));
            // Null or empty output, for example when execCommand failed, skips parsing and leaves
            // the fallback to supply the uid.
            if (!TextUtils.isEmpty(result)) {
                int idx = result.lastIndexOf(StringDecoder.decode(
                        new byte[]{},
                        244));
                int pkg = result.lastIndexOf(StringDecoder.decode(
                        new byte[]{},
                        188));
                if (idx >= 0) {
                    // Keeps the text from four characters after the last match of the first marker
                    // up to the last match of the second marker; when that marker is missing or
                    // sits at index 0, it keeps text to the end. For example, idx 10 and pkg 20
                    // keep characters 14 to 19. If pkg lies before idx + 4, substring throws, and
                    // the catch leaves appUid at zero.
                    String uid = result.substring(idx + 4,
                            pkg <= 0 ? result.length() : pkg);
                    uid = uid.replaceAll(StringDecryptor.decrypt2(
                            new byte[]{},
                            50), "");
                    // Only an all-digit string reaches Integer.valueOf, but a digit run too long
                    // for an int still throws NumberFormatException, and the catch then routes it
                    // to the fallback.
                    if (isNumeric(uid)) {
                        appUid = Integer.valueOf(uid);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Runs only when parsing gave nothing; if AppContextHolder.context has not been set,
        // appUid stays zero.
        if (appUid == 0) {
            try {
                if (AppContextHolder.context != null) {
                    appUid = AppContextHolder.context.getApplicationInfo().uid;
                }
            } catch (Exception ignore) {
            }
        }
        // Null is returned only when both the command and the context failed to give a non-zero
        // uid.
        return appUid == 0 ? null : formatUidId(appUid);
    }

    // Formats the uid directly on newer SDKs, otherwise resolves it via reflection.
    private static String formatUidId(int uId) {
        // API level 28 and up skip reflection and format the uid minus 10000, so uid 10123 gives
        // 123. The fixed Locale.CHINA keeps the digit output the same whatever the device locale
        // is.
        if (Build.VERSION.SDK_INT > 27) {
            return String.format(Locale.CHINA,
                    StringDecoder.decode(
                            new byte[]{},
                            103),
                    uId - 10000);
        } else {
            try {
                Class<?> clazz = Class.forName(StringDecoder.decode(
                        new byte[]{},
                        231));
                Field field = clazz.getDeclaredField(StringDecoder.decode(
                        new byte[]{},
                        184));
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // Passing null reads a static field; if the field is not static, this throws and
                // execution lands in the formatted fallback below.
                Object value = field.get(null);
                if (value != null) {
                    Class<?> subClazz = value.getClass();
                    Method subMethod = subClazz.getMethod(
                            StringDecoder.decode(
                                    new byte[]{},
                                    122),
                            int.class);
                    if (subMethod != null) {
                        if (!subMethod.isAccessible()) {
                            subMethod.setAccessible(true);
                        }
                        // The raw uid is passed here, not the uid minus 10000 used by the format
                        // branches.
                        Object subValue = subMethod.invoke(value, uId);
                        if (subValue != null) {
                            Field subName = subValue.getClass().getDeclaredField(
                                    StringDecryptor.decrypt2(
                                            new byte[]{},
                                            164));
                            if (!subName.isAccessible()) {
                                subName.setAccessible(true);
                            }
                            return (String) subName.get(subValue);
                        } else {
                            // A null anywhere in the reflective chain returns null directly; only
                            // a thrown exception reaches the formatted fallback after the catch.
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception ignore) {
            }
            // Same arithmetic as the API 28+ branch, with its own decoded format string; for
            // example, uid 10050 gives 50.
            return String
                    .format(Locale.CHINA,
                            StringDecryptor.decrypt2(
                                    new byte[]{},
                                    133),
                            uId - 10000);
        }
    }

    private static String readStreamToString(BufferedInputStream stream) {
        byte[] buffer = new byte[512];
        int size;
        StringBuilder result = new StringBuilder();
        try {
            // Reading stops after the first read that fills less than the full 512-byte buffer, so
            // output arriving as 512, 512 and then 76 bytes ends after the third read. An
            // exception keeps whatever was already appended.
            do {
                size = stream.read(buffer);
                if (size > 0) {
                    result.append(new String(buffer, 0, size));
                }
            } while (size >= 512);
        } catch (Exception ignore) {
        }
        return result.toString();
    }

    private static String execCommand(String command) {
        Process process = null;
        BufferedInputStream stream = null;
        try {
            process = Runtime.getRuntime().exec(command);
            stream = new BufferedInputStream(process.getInputStream());
            // Waits for the process to exit before reading, so the output is read only after the
            // command has finished.
            process.waitFor();
            return readStreamToString(stream);
        } catch (Exception ignore) {
        } finally {
            // The finally block also runs after the return above, closing the stream and
            // destroying the process once the string has been built.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Calls the callback synchronously on the caller's thread, at most once, and only with a
     * non-empty id. Any exception means the callback is never called.
     */
    public static void collectDeviceId(DeviceIdCallback callback) {
        try {
            final String deviceId = generateDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                int length = 0;
                final String command =
                        StringDecoder.decode(
                                new byte[]{},
                                115);
                final String value = execCommand(command);
                if (!TextUtils.isEmpty(value)) {
                    final String[] values = value.split(
                            StringDecryptor.decrypt2(
                                    new byte[]{},
                                    154));
                    length = values.length;
                }
                // The id is reported only when the command printed something that splits into at
                // least one piece; output made only of separators splits into zero elements and is
                // rejected.
                if (length > 0) {
                    callback.onDeviceId(deviceId);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Same checks as collectDeviceId, but with a different command and split separator.
     */
    private static void collectDeviceIdFallback(DeviceIdCallback callback) {
        try {
            final String deviceId = generateDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                int length = 0;
                final String command =
                        StringDecoder.decode(
                                new byte[]{},
                                22);
                final String value = execCommand(command);
                if (!TextUtils.isEmpty(value)) {
                    final String[] values = value.split(StringDecoder.decode(
                            new byte[]{},
                            170));
                    length = values.length;
                }
                if (length > 0) {
                    callback.onDeviceId(deviceId);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Character.isDigit also accepts non-ASCII decimal digits, which Integer.valueOf parses as
     * well.
     */
    private static boolean isNumeric(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        int length = value.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
