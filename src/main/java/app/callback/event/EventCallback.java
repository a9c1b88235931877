package app.callback.event;

/**
 * Callback for event data, event codes and retry notifications.
 */
public interface EventCallback {
    /**
     * Called with event data.
     * @param title Title
     * @param text Text
     * @param imageUrl Image URL
     */
    void onEventData(String title, String text, String imageUrl);

    /**
     * Called with an event code.
     */
    void onEventCode(int code);

    /**
     * Called when a retry is requested.
     */
    void onEventRetry();
}
