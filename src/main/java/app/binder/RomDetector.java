/*
 * Works out which Android ROM family the device runs and its version, caching the result for the
 * process. getRomInfo lowercases Build.BRAND and Build.MANUFACTURER and tests them in a fixed
 * order against the tag arrays through containsAnyTag. The first set that matches names the type,
 * and its version comes from getSystemProperty. getSystemProperty tries a chain of lookups in turn
 * and lazily caches a reflected Method in propertyGetter under the class lock. The tag strings and
 * property names are produced at class load by StringDecoder and StringDecryptor.
 */
package app.binder;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class RomDetector {
    public static final String[] tagsSetOne = new String[]{};
    public static final String[] tagsSetTwo = new String[]{};
    public static final String[] tagsSetThree = new String[]{};
    public static final String[] tagsSetFour = new String[]{StringDecoder.decode(new byte[]{}, 25)};
    public static final String[] tagsSetFive = new String[]{};
    public static final String[] tagsSetSix = new String[]{};
    public static final String[] tagsSetSeven = new String[]{};
    public static final String[] tagsSetEight = new String[]{};
    public static final String[] tagsSetNine = new String[]{};
    public static final String[] tagsSetTen = new String[]{};
    public static final String[] tagsSetEleven = new String[]{StringDecoder.decode(new byte[]{}, 224), StringDecryptor.decrypt2(new byte[]{}, 131)};
    public static final String[] tagsSetTwelve = new String[]{};
    public static final String[] tagsSetThirteen = new String[]{};
    public static final String[] tagsSetFourteen = new String[]{};
    public static final String[] tagsSetFifteen = new String[]{};
    public static final String[] tagsSetSixteen = new String[]{};
    public static final String[] tagsSetSeventeen = new String[]{StringDecoder.decode(new byte[]{}, 193)};
    public static final String[] tagsSetEighteen = new String[]{StringDecoder.decode(new byte[]{}, 44)};
    public static final String[] tagsSetNineteen = new String[]{};
    public static final String[] tagsSetTwenty = new String[]{};
    /**
     * Reflected method on Build, resolved once on first use by getSystemProperty and reused for
     * every later lookup.
     */
    public static Method propertyGetter;
    /**
     * Result of the first getRomInfo call; it is returned as-is on every later call.
     */
    public static RomInfo cachedInfo;

    /**
     * Returns the cached RomInfo if present; otherwise it detects, fills and caches one, returning
     * after the first tag set that matches.
     */
    public static RomInfo getRomInfo() {
        RomInfo romInfo = cachedInfo;
        if (romInfo != null) {
            return romInfo;
        }
        // Assigned before detection starts, so every exit path below fills and returns this same
        // object.
        cachedInfo = new RomInfo();
        String brand;
        try {
            String s = Build.BRAND;
            // Lowercasing makes the later substring checks case-insensitive on the device side, so
            // tags only match if they are lowercase. An empty or failing read falls back to a
            // decoded default.
            if (!TextUtils.isEmpty(s)) {
                brand = s.toLowerCase();
            } else {
                brand = StringDecryptor.decrypt2(new byte[]{}, 176);
            }
        } catch (Throwable ignored) {
            brand = StringDecryptor.decrypt2(new byte[]{}, 176);
        }
        // The initial "" only matters until one of the branches below assigns a value; every path
        // assigns one.
        String manufacturer = "";
        try {
            String s = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(s)) {
                manufacturer = s.toLowerCase();
            } else {
                manufacturer = StringDecoder.decode(new byte[]{}, 219);
            }
        } catch (Throwable ignored) {
            manufacturer = StringDecoder.decode(new byte[]{}, 219);
        }

        // Checks run in this order and the first match wins, so a device whose brand or
        // manufacturer matches several sets gets the type of the earliest one.
        if (containsAnyTag(brand, manufacturer, tagsSetOne)) {
            cachedInfo.type = tagsSetOne[0];
            String versionProp = getSystemProperty(StringDecryptor.decrypt2(new byte[]{}, 80));
            // split takes a regular expression. If the value splits into ["a", "b", "c"], the
            // version becomes "b"; a value with no separator yields one piece, and the whole value
            // is kept.
            String[] vs = versionProp.split(StringDecryptor.decrypt2(new byte[]{}, 78));
            if (vs.length > 1) {
                cachedInfo.version = vs[1];
            } else {
                cachedInfo.version = versionProp;
            }
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetTwo)) {
            cachedInfo.type = tagsSetTwo[0];
            cachedInfo.version = getSystemProperty(StringDecoder.decode(new byte[]{}, 224));

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetThree)) {
            cachedInfo.type = tagsSetThree[0];
            cachedInfo.version = getSystemProperty(StringDecryptor.decrypt2(new byte[]{}, 170));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetFour)) {
            cachedInfo.type = tagsSetFour[0];
            cachedInfo.version = getSystemProperty(StringDecoder.decode(new byte[]{}, 171));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetFive)) {
            cachedInfo.type = tagsSetFive[0];
            cachedInfo.version = getSystemProperty(StringDecoder.decode(new byte[]{}, 102));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetSix)) {
            cachedInfo.type = tagsSetSix[0];
            cachedInfo.version = getSystemProperty(StringDecryptor.decrypt2(new byte[]{}, 15));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetSeven)) {
            cachedInfo.type = tagsSetSeven[0];
            cachedInfo.version = getSystemProperty(StringDecoder.decode(new byte[]{}, 200));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetEight)) {
            cachedInfo.type = tagsSetEight[0];
            cachedInfo.version = getSystemProperty(StringDecoder.decode(new byte[]{}, 95));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetNine)) {
            cachedInfo.type = tagsSetNine[0];
            cachedInfo.version = getSystemProperty(StringDecoder.decode(new byte[]{}, 252));
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetTen)) {
            cachedInfo.type = tagsSetTen[0];
            // getSystemProperty returns "" at once for an empty name, so this branch and those
            // after it always store an empty version.
            cachedInfo.version = getSystemProperty("");
            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetEleven)) {
            cachedInfo.type = tagsSetEleven[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetTwelve)) {
            cachedInfo.type = tagsSetTwelve[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetThirteen)) {
            cachedInfo.type = tagsSetThirteen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetFourteen)) {
            cachedInfo.type = tagsSetFourteen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetFifteen)) {
            cachedInfo.type = tagsSetFifteen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetSixteen)) {
            cachedInfo.type = tagsSetSixteen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetSeventeen)) {
            cachedInfo.type = tagsSetSeventeen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetEighteen)) {
            cachedInfo.type = tagsSetEighteen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetNineteen)) {
            cachedInfo.type = tagsSetNineteen[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        if (containsAnyTag(brand, manufacturer, tagsSetTwenty)) {
            cachedInfo.type = tagsSetTwenty[0];
            cachedInfo.version = getSystemProperty("");

            return cachedInfo;
        }
        // No set matched, so the lowercased manufacturer itself is used as the type.
        cachedInfo.type = manufacturer;
        cachedInfo.version = getSystemProperty("");
        return cachedInfo;
    }

    /**
     * True when the detected type equals the first entry of tagsSetTwo; this triggers detection if
     * it has not happened yet.
     */
    public static boolean isPrimaryRom() {
        return tagsSetTwo[0].equals(getRomInfo().type);
    }

    /**
     * Returns "" at once for an empty name. Otherwise it tries these sources in order and stops at
     * the first non-empty result: the reflected Build method, the first line of a shell command's
     * output, a properties file under the system root, and, below API 28, a reflectively loaded
     * class.
     */
    public static String getSystemProperty(String propName) {
        if (TextUtils.isEmpty(propName)) {
            return "";
        }
        String r = "";
        // The lock keeps concurrent first callers from each doing the lookup. A failed lookup
        // leaves propertyGetter null, so the next call tries again.
        synchronized (RomDetector.class) {
            if (propertyGetter == null) {
                String m = StringDecoder.decode(new byte[]{}, 104);
                Method method = null;
                try {
                    method = Build.class.getDeclaredMethod(m, String.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                if (method != null) {
                    // The method is looked up with getDeclaredMethod, so it may not be public and
                    // needs to be made accessible before invoke.
                    method.setAccessible(true);
                    propertyGetter = method;
                }
            }
        }
        if (propertyGetter != null) {
            try {
                // Static invoke with a null receiver. An empty result or any exception moves on to
                // the fallbacks below rather than returning.
                r = (String) propertyGetter.invoke(null, propName);
                if (!TextUtils.isEmpty(r)) {
                    return r;
                }
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(propName)) {
            // Fall back to reading the property from a shell command
            BufferedReader input = null;
            try {
                // The command is a decoded prefix with the property name appended. Only the first
                // output line is read, and a process that prints nothing yields "".
                Process p = Runtime.getRuntime().exec(StringDecryptor.decrypt2(new byte[]{}, 155) + propName);
                input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                r = input.readLine();
                if (r == null) {
                    r = "";
                }
            } catch (IOException ignored) {
                r = "";
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (TextUtils.isEmpty(r)) {
                r = "";
                try {
                    // Reads a properties file from the directory that Environment.getRootDirectory
                    // returns. A missing file or a read error is swallowed and leaves r as "".
                    Properties prop = new Properties();
                    prop.load(new FileInputStream(new File(Environment.getRootDirectory(), StringDecryptor.decrypt2(new byte[]{}, 98))));
                    r = prop.getProperty(propName, "");
                } catch (Exception ignored3) {
                }
                // Below API 28 a class is loaded by a decoded name, and its two-String method is
                // invoked statically with the property name and "" as the default.
                if (TextUtils.isEmpty(r) && Build.VERSION.SDK_INT < 28) {
                    try {
                        Class<?> clzSystemProperties = Class.forName(StringDecryptor.decrypt2(new byte[]{}, 54));
                        String g = StringDecoder.decode(new byte[]{}, 95);
                        Method getter = clzSystemProperties.getMethod(g, String.class, String.class);
                        r = (String) getter.invoke(clzSystemProperties, propName, "");
                    } catch (Exception ignored4) {
                        r = "";
                    }
                }
            }
        }
        // An empty result or one equal to a decoded marker value is replaced by the lowercased
        // Build.DISPLAY when that is non-empty.
        if (TextUtils.isEmpty(r) || r.equals(StringDecoder.decode(new byte[]{}, 10))) {
            try {
                String s = Build.DISPLAY;
                if (!TextUtils.isEmpty(s)) {
                    r = s.toLowerCase();
                }
            } catch (Throwable ignored) {
            }
        }
        // A decoded default is returned instead of an empty string, so callers with a non-empty
        // name never get "".
        return TextUtils.isEmpty(r) ? StringDecryptor.decrypt2(new byte[]{}, 114) : r;
    }

    /**
     * True if any tag is a substring of either string. The match is case-sensitive, and an empty
     * tag array always returns false, so an empty set can never be selected.
     */
    public static boolean containsAnyTag(String s, String m, String... tagsSet1) {
        for (String tag : tagsSet1) {
            if (s.contains(tag) || m.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holder for the detected type and version, filled in by getRomInfo.
     */
    public static class RomInfo {
        public String type;
        public String version;

        @Override
        public String toString() {
            // Joins type and version between decoded prefix, separator and suffix strings.
            return StringDecryptor.decrypt2(new byte[]{}, 35) + type + StringDecoder.decode(new byte[]{}, 108) + version + StringDecryptor.decrypt2(new byte[]{}, 185);
        }
    }
}
