package app.tracking.core.util;

/**
 * The custom receiver path, used in place of the default one when the options ask for it.
 */
public final class UrlConfig {
    /**
     * Static and shared across the process; null until something assigns it.
     */
    public static String receiverPath;
}
