/*
 * Cuts text to its first maxLength chars; null or shorter text returns unchanged.
 */
package com.vivo.mobilead.util;

public class StringUtil {
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
