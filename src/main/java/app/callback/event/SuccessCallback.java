package app.callback.event;

/**
 * Callback for success and progress notifications.
 */
public interface SuccessCallback {
    /**
     * Called when the operation is successful.
     */
    void onSuccess();
    /**
     * Called when progress is updated.
     * @param percentage Progress percentage
     * @param title Title
     */
    void onProgress(int percentage, String title);


}
