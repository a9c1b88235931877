/*
 * Throws NullPointerException at the first null among the given values; a call with no values
 * passes.
 */
package com.vivo.mobilead.storage;

public class Preconditions {
    public static void checkNotNull(Object... values) {
        for (Object value : values) {
            if (value == null) {
                throw new NullPointerException();
            }
        }
    }
}
