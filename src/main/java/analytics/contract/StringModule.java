package analytics.contract;

import analytics.callback.RequestMarker;

public interface StringModule {
    /**
     * Initializes the module.
     */
    void init();
    
    /**
     * Sets the callback.
     */
    void setCallback(RequestMarker param);
    
    /**
     * Requests an ad.
     */
    void requestAd();
    
    /**
     * Shows the ad immediately.
     */
    void showAdNow();
    
    /**
     * Cancels ad operations.
     */
    void cancel();

    /**
     * Triggered when ad is loaded successfully.
     * @param value Callback value
     */
    void onAdLoaded(String value);

    /**
     * Triggered when ad is shown.
     * @param value Callback value
     */
    void onAdShown(String value);

    /**
     * Triggered when ad encounters an error.
     * @param error Error text
     */
    void onAdError(String error);
}
