package analytics.callback;

/**
 * General-purpose finish callback for completion events.
 */
public interface FinishCallback {
    /**
     * Called when the operation is finished.
     */
    void onFinish();
}
