package analytics.model;

/**
 * Text shown by the wrapper's views. No prefix is configured in this build, so the text comes back as given.
 */
public final class ContextValueReader {

    private ContextValueReader() {
    }

    /**
     * Returns the text unchanged, null included.
     */
    public static String withPrefix(String text) {
        return text;
    }
}
