/*
 * Reports which device maker, brand or ROM the phone belongs to, using static checks on
 * android.os.Build fields and on system properties read by reflection. Each vendor check compares
 * the manufacturer or brand, ignoring case, against strings produced at runtime by StringDecoder
 * or StringDecryptor. Some checks instead test whether a named system property is non-empty.
 * Property reads go through getSystemProperty, which turns any failure into an empty string, so a
 * failed lookup reads the same as an absent property.
 */
package com.vivo.mobilead.device.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class DeviceUtils {

    /**
     * Loads a class and looks up a method taking two Strings, both named by decrypted strings,
     * then invokes it with the key and default value. Any exception is logged through Logger and
     * swallowed. A null result also becomes an empty string, so callers never receive null.
     */
    public static String getSystemProperty(String key, String defaultVal) {
        String prop = null;
        try {
            Class<?> c = Class.forName(StringDecryptor.decrypt(new byte[]{}, 176));
            Method m = c.getMethod(StringDecoder.decode(new byte[]{}, 136), new Class[]{String.class, String.class});
            prop = (String) m.invoke(c, key, defaultVal);
        } catch (Exception e) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 116) + e);
        }
        return (prop == null) ? "" : prop;
    }

    /**
     * Returns false for a null or empty manufacturer before lowercasing it. Otherwise it matches
     * if the lowercased name contains one decoded string or starts with another.
     */
    public static boolean isManufacturerPrefixMatch() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) return false;
        return manufacturer.toLowerCase().contains(StringDecryptor.decrypt(new byte[]{}, 98)) ||
                manufacturer.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, 165));
    }

    public static boolean isVendorFamilyA() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 53)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 24));
    }

    public static boolean isVendorFamilyB() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 241)) ||
                Build.BRAND.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 159));
    }

    /**
     * True only when the property lookup returns a non-empty value, so a missing property and a
     * failed reflective lookup both give false.
     */
    public static boolean hasCustomRomPropertyC() {
        String uniqueId = getSystemProperty(StringDecryptor.decrypt(new byte[]{}, 250), "");
        return !TextUtils.isEmpty(uniqueId);
    }

    public static boolean isVendorFamilyD() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 78)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 185)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 87));
    }

    public static boolean isVendorFamilyE() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 59)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 183)) ||
                Build.BRAND.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 246));
    }

    /**
     * Besides the manufacturer and brand, this also matches when the uppercased Build.DISPLAY
     * string contains a decoded marker.
     */
    public static boolean isVendorFamilyF() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 13)) ||
                Build.BRAND.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 19)) ||
                Build.DISPLAY.toUpperCase().contains(StringDecryptor.decrypt(new byte[]{}, 219));
    }

    public static boolean hasCustomRomPropertyG() {
        String prop = getSystemProperty(StringDecryptor.decrypt(new byte[]{}, 86), "");
        return !TextUtils.isEmpty(prop);
    }

    public static boolean isVendorFamilyH() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 148)) ||
                Build.BRAND.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 106));
    }

    public static boolean isVendorFamilyI() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 113)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 142));
    }

    public static boolean isVendorFamilyJ() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 182)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 125));
    }

    /**
     * Checks the manufacturer and both brands first, and reads the system property only when none
     * of them match, because the || short-circuits.
     */
    public static boolean hasRomPropertyK() {
        boolean isCRomType = Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 190)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 239)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 115));
        if (isCRomType || !TextUtils.isEmpty(getSystemProperty(StringDecoder.decode(new byte[]{}, 208), ""))) {
            return true;
        }
        return false;
    }

    public static boolean isVendorFamilyL() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 70)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 124));
    }

    public static boolean isVendorFamilyN() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 226)) ||
                Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 178)) ||
                Build.BRAND.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 107));
    }
}
