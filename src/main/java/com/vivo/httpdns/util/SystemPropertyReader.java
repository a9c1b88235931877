/*
 * Wraps a system-properties class, loaded by reflection from a decoded name, behind typed getters
 * for String, int, long and boolean. The class is resolved once during static initialisation. Each
 * getter then looks up its own Method on first use and reuses it on later calls.
 */
package com.vivo.httpdns.util;

import java.lang.reflect.Method;

import app.crypto.AdCallback;
import app.crypto.ByteStringDecoder;

// Reflective accessors are looked up once and cached; any failure yields the default value.
public class SystemPropertyReader {

    private static Class<?> systemPropertiesClass;

    private static Method getStringMethod;
    private static Method getStringWithDefaultMethod;
    private static Method getIntMethod;
    private static Method getLongMethod;
    private static Method getBooleanMethod;

    private static final String propertyKey;
    private static final String alternatePropertyKey;

    static {
        try {
            // If loading fails the class field stays null. Each getter then throws inside its own
            // try on every call and so returns its fallback.
            systemPropertiesClass = Class.forName(ByteStringDecoder.decode(new byte[]{}, 221));
        } catch (Throwable ignore) {}
        propertyKey = ByteStringDecoder.decode(new byte[]{}, 97);
        alternatePropertyKey = AdCallback.decode(new byte[]{}, 3);
    }

    /**
     * Unlike the two-argument overload, this one has no caller-supplied default and returns the
     * empty string on any failure.
     */
    public static String getString(String key) {
        try {
            if (getStringMethod == null) {
                getStringMethod = systemPropertiesClass.getMethod(ByteStringDecoder.decode(new byte[]{}, 175), String.class);
            }
            return (String) getStringMethod.invoke(null, key);
        } catch (Throwable ignore) {}

        return "";
    }

    public static String getString(String key, String def) {
        try {
            if (getStringWithDefaultMethod == null) {
                getStringWithDefaultMethod = systemPropertiesClass.getMethod(AdCallback.decode(new byte[]{}, 186), String.class, String.class);
            }
            // The default is passed to the reflected call as well as used in the catch, so the
            // caller gets def whether the property is absent or the call fails.
            return (String) getStringWithDefaultMethod.invoke(null, key, def);
        } catch (Throwable ignore) {}

        return def;
    }

    public static int getInt(String key, int def) {
        try {
            if (getIntMethod == null) {
                getIntMethod = systemPropertiesClass.getMethod(ByteStringDecoder.decode(new byte[]{}, 90), String.class, int.class);
            }
            // The cast unboxes the returned object; a null or non-Integer result throws, and the
            // catch turns that into def.
            return (int)getIntMethod.invoke(null, key, def);
        } catch (Throwable ignore) {}

        return def;
    }

    public static long getLong(String key, long def) {
        try {
            if (getLongMethod == null) {
                getLongMethod = systemPropertiesClass.getMethod(ByteStringDecoder.decode(new byte[]{}, 84), String.class, long.class);
            }
            return (long)getLongMethod.invoke(null, key, def);
        } catch (Throwable ignore) {}

        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getMethod(ByteStringDecoder.decode(new byte[]{}, 255), String.class, boolean.class);
            }
            // The same unboxing applies here: any Throwable, including one from the cast, yields
            // def.
            return (boolean)getBooleanMethod.invoke(null, key, def);
        } catch (Throwable ignore) {}


        return def;
    }
}
