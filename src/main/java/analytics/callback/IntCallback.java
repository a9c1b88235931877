package analytics.callback;

/**
 * General-purpose integer callback.
 */
public interface IntCallback {
    /**
     * Integer event/result notification.
     * @param value Integer value
     */
    void onResult(int value);
}
