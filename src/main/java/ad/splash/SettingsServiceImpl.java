package ad.splash;

import com.razerdp.annotations.modules.ServiceImpl;

import org.json.JSONObject;

import ad.adapter.base.AdManager;
import analytics.callback.IntCallbackB;
import analytics.contract.NetworkModule;

/**
 * The ad layer's side of NetworkModule, listed by com.nortatro's registry: whether a trigger's ad
 * is ready is the mediation AdManager's answer for that placement. Nothing in the program calls
 * the other members; they answer "no ad" and do nothing.
 */
@ServiceImpl
public class SettingsServiceImpl implements NetworkModule {

    @Override
    public boolean checkAd(boolean triggerType, String triggerId, String triggerSource) {
        // Only triggerId decides the answer, so two triggers that share an id always get the same
        // answer whatever their type or source.
        return AdManager.getInstance().isAdReady(triggerId);
    }

    @Override
    public boolean isAdEnabled(String adType) {
        // Always false, so no ad type ever counts as enabled through this module.
        return false;
    }

    @Override
    public int getAdValue(String triggerType, String triggerId) {
        return 0;
    }

    @Override
    public void trackAd(int adType, String adValue, String triggerId) {
    }

    @Override
    public void reportAdError(int errorCode, String triggerType) {
    }

    @Override
    public void refreshAd() {
    }

    @Override
    public void loadAdWithCallback(IntCallbackB callback, int adType, String triggerId, String adId) {
    }

    @Override
    public boolean hasAd() {
        return false;
    }

    @Override
    public JSONObject getAdInfo(String type, boolean enabled) {
        // Returns null, not an empty object, so a caller must check for null before reading it.
        return null;
    }
}
