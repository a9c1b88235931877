package analytics.callback;

/**
 * Lifecycle finish callback.
 */
public interface FinishCallbackB {
    /**
     * Called when finished.
     */
    void onFinish();
}
