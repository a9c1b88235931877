/*
 * Both methods load the class by name with Class.forName, so an unknown name throws
 * ClassNotFoundException. getDeclaredFields covers only that class's own fields, including private
 * ones.
 */
package com.vivo.mobilead.antifraud.util;

import java.lang.reflect.Field;

// Reads a class's fields by the class's name.
public final class ReflectUtils {
    public static Field[] getFields(String className) throws ClassNotFoundException {
        return Class.forName(className).getDeclaredFields();
    }

    public static Object getStaticFieldValue(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // get(null) works only for a static field; an instance field makes it throw
        // NullPointerException.
        return field.get(null);
    }
}
