package analytics.callback;

/**
 * Alternate integer callback.
 */
public interface IntCallbackAlt {
    /**
     * Integer event/result notification.
     * @param value Integer value
     */
    void onError(int value);
}
