/*
 * Parses a color string into an ARGB int, returning white whenever parsing throws.
 */
package com.vivo.mobilead.util;

import android.graphics.Color;

public class ColorParser {

    public static int parseColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }
}
