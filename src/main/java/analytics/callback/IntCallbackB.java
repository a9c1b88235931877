package analytics.callback;

/**
 * Integer callback with status.
 */
public interface IntCallbackB {
    /**
     * Integer event/result notification.
     * @param value Integer value
     */
    void onStatus(int value);
}
