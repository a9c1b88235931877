package com.vivo.mobilead.util;

// Parses one side of a "WxH" resolution; 0 when it is not a number.
public class ResolutionParser {
    /**
     * Trims surrounding spaces, so " 1080" gives 1080. Null, empty or non-numeric text gives 0.
     */
    public static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseResolution(String value) {
        return parse(value);
    }
}
