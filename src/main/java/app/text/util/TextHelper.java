/*
 * Returns the result of ContextValueReader.withPrefix for the given text.
 */
package app.text.util;

import analytics.model.ContextValueReader;

public class TextHelper {

    public static String convertText(String text) {
        return ContextValueReader.withPrefix(text);
    }
}
