package analytics.contract;

import analytics.callback.IntCallbackB;
import org.json.JSONObject;

public interface NetworkModule {
    /**
     * Check ad status for trigger.
     * @param triggerType Type of trigger
     * @param triggerId Trigger ID
     * @return true if ad is ready
     */
    boolean checkAd(boolean triggerType, String triggerId, String triggerSource);
    
    /**
     * Check if ad can be loaded.
     * @param adType Ad type
     * @return true if ad can be loaded
     */
    boolean isAdEnabled(String adType);
    
    /**
     * Get ad value for trigger.
     * @param triggerType Type of trigger
     * @param triggerId Trigger ID
     * @return Ad value
     */
    int getAdValue(String triggerType, String triggerId);
    
    /**
     * Track ad value for trigger.
     * @param adType Type of ad
     * @param adValue Ad value
     * @param triggerId Trigger ID
     */
    void trackAd(int adType, String adValue, String triggerId);
    
    /**
     * Report ad error for trigger.
     * @param errorCode Error code
     * @param triggerType Type of trigger
     */
    void reportAdError(int errorCode, String triggerType);
    
    /**
     * Refresh ad.
     */
    void refreshAd();
    
    /**
     * Load ad with a callback.
     * @param callback Callback
     * @param adType Type of ad
     * @param triggerId Trigger ID
     * @param adId Ad ID
     */
    void loadAdWithCallback(IntCallbackB callback, int adType, String triggerId, String adId);
    
    /**
     * Check if ad is ready.
     * @return true if ad is ready
     */
    boolean hasAd();
    /**
     * Get ad information.
     * @param type Type
     * @param enabled Flag
     * @return JSONObject containing the ad information
     */
    JSONObject getAdInfo(String type, boolean enabled);
}
