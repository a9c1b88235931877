package com.vivo.advv;

/**
 * True for null as well as for a text of length zero.
 */
public final class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
