package analytics.contract;

/**
 * Simple callback with no parameters.
 */
public interface SimpleCallback {
    /**
     * Called when ads are started.
     */
    void onAdStart();
}
