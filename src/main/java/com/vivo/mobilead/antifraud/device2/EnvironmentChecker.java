/*
 * Builds a string of one token per environment check, appended in a fixed order: paths in suPaths,
 * keywords in a read file's content, paths in extraPaths, a constant slot, a product-name match on
 * className, a build-property match, and a token match on packageName. Each check catches its own
 * exceptions and reports false, so a failing check still adds exactly one token and later
 * positions keep their meaning.
 */
package com.vivo.mobilead.antifraud.device2;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;
import com.vivo.mobilead.antifraud.codec.IoUtils;

/**
 * Collects device environment flags into a single string.
 */
public final class EnvironmentChecker {

    private static String deviceInfo = "";

    /**
     * Probed by hasSuBinary; one existing path is enough to set that flag.
     */
    private static final String[] suPaths = {};

    /**
     * Substrings searched for, case-sensitively, in the content read by scanMountInfo.
     */
    private static final String[] mountKeywords = {};

    private static final String[] extraPaths = {};

    /**
     * Compared case-insensitively against the className passed to buildDeviceInfo.
     */
    private static final String[] productNames = {};

    public static String buildDeviceInfo(String className, String packageName) {
        // The append order fixes each flag's position, so reordering or inserting a check shifts
        // the meaning of every later token.
        StringBuilder builder = new StringBuilder()
                .append(flagToString(hasSuBinary()))
                .append(flagToString(scanMountInfo()))
                .append(flagToString(hasExtraPath()))
                .append(flagToString(false))
                .append(flagToString(matchesProductName(className)));
        // The Build fields are read once into locals and then compared below; one matching field
        // is enough to set the flag.
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // Compares the build properties with known values
        return builder.append(flagToString(StringDecoder.decode(new byte[]{}, 180).equals(board)
                        || StringDecryptor.decrypt(new byte[]{}, 219).equals(bootloader)
                        || StringDecryptor.decrypt(new byte[]{}, 11).equals(brand)
                        || StringDecryptor.decrypt(new byte[]{}, 40).equals(device)
                        || StringDecoder.decode(new byte[]{}, 46).equals(model)
                        || StringDecoder.decode(new byte[]{}, 194).equals(product)
                        || StringDecoder.decode(new byte[]{}, 67).equals(hardware)))
                .append(flagToString(matchesLowerCaseToken(packageName)))
                .toString();
    }

    /**
     * Every check goes through this, so each contributes exactly one of two decoded tokens.
     */
    private static String flagToString(boolean b) {
        return b ? StringDecoder.decode(new byte[]{}, 95) : StringDecoder.decode(new byte[]{}, 122);
    }

    /**
     * Stops at the first existing path; an exception from File.exists ends the scan with false
     * even if a later path would match.
     */
    private static boolean hasSuBinary() {
        try {
            for (String p : suPaths) {
                if (new File(p).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so a null className yields false without
     * reaching the catch.
     */
    private static boolean matchesProductName(String s) {
        try {
            for (String name : productNames) {
                if (name.equalsIgnoreCase(s)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same pattern as hasSuBinary, applied to extraPaths.
     */
    private static boolean hasExtraPath() {
        try {
            for (String p : extraPaths) {
                if (new File(p).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean isEnvironmentSuspicious() {
        return false;
    }

    /**
     * Reads the whole file and checks whether its content contains one of the keywords.
     */
    private static boolean scanMountInfo() {
        try {
            // A missing or unreadable file gives false before any stream is opened.
            File file = new File(StringDecoder.decode(new byte[]{}, 155));
            if (!file.exists() || !file.canRead()) {
                return false;
            }
            byte[] data = new byte[1024];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads 1024-byte chunks until read returns -1, collecting the whole file in
                // memory.
                for (int n; (n = fis.read(data)) > 0; ) {
                    out.write(data, 0, n);
                }
                // Converts the bytes using the platform default charset.
                String content = out.toString();
                for (String keyword : mountKeywords) {
                    if (content.contains(keyword)) {
                        return true;
                    }
                }
            } finally {
                // Runs on every exit, including the early return on a match, so the stream is
                // always released.
                IoUtils.closeQuietly(fis);
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * A null s makes toLowerCase throw, which is caught and gives false; toLowerCase uses the
     * default locale.
     */
    private static boolean matchesLowerCaseToken(String s) {
        try {
            return s.toLowerCase().equals(StringDecoder.decode(new byte[]{}, 163));
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean isEmulatorBuild() {
        return StringDecryptor.decrypt(new byte[]{}, 79).equals(Build.BOARD) ||
                StringDecryptor.decrypt(new byte[]{}, 133).equals(Build.BOOTLOADER) ||
                StringDecryptor.decrypt(new byte[]{}, 96).equals(Build.BRAND) ||
                StringDecryptor.decrypt(new byte[]{}, 27).equals(Build.DEVICE) ||
                StringDecoder.decode(new byte[]{}, 116).equals(Build.MODEL) ||
                StringDecryptor.decrypt(new byte[]{}, 186).equals(Build.PRODUCT) ||
                StringDecryptor.decrypt(new byte[]{}, 39).equals(Build.HARDWARE);
    }
}
