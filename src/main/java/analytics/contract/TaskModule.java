package analytics.contract;

import analytics.callback.ItemMarker;

public interface TaskModule {
    /**
     * Set request listener.
     * @param listener Request listener
     */
    void setRequestListener(ItemMarker listener);
    
    /**
     * Initialize request.
     */
    void init();

    /**
     * Send a request.
     * @param adUnitId Ad unit ID for the request
     */
    void sendRequest(String adUnitId);

    /**
     * Retry the request.
     */
    void retry();

    /**
     * Pause request.
     */
    void pause();

    /**
     * Resume request.
     */
    void resume();

    /**
     * Cancel request.
     */
    void cancel();
}
