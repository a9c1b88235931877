/*
 * Loads and shows vivo interstitials, one SDK object per AdInfo adId in interstitialAds.
 * loadInterstitialAd builds and loads the object, and its listener moves the AdInfo through ready,
 * shown, clicked and closed. showInterstitialAd shows the object only while the AdInfo is still
 * ready. On close or on load failure the object is dropped from the array, and a close also posts
 * a TaskRecord on the default EventBus so the game hears of it.
 */
package ad.interstitial.helper;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import org.greenrobot.eventbus.EventBus;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import analytics.model.Logger;
import app.cdkey.dialog.TaskRecord;

/**
 * vivo interstitials: loaded per ad, shown when the game opens the placement; its close is posted
 * to the game as the ad's TaskRecord.
 */
public class InterstitialAdHelper {
    public static final String TAG = "InterstitialAdHelper";

    /**
     * Keyed by adId. An entry is added when the load starts and removed on failure, on close or by
     * releaseAd.
     */
    private final SparseArray<UnifiedVivoInterstitialAd> interstitialAds = new SparseArray<>();

    public void loadInterstitialAd(final AdInfo adInfo) {
        Activity activity = AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            // Without an activity the SDK object cannot be built, so the load fails at once with
            // an empty code.
            adInfo.onLoadError("", "no activity");
            return;
        }
        AdParams params = new AdParams.Builder(adInfo.getAdKey()).build();
        UnifiedVivoInterstitialAd ad = new UnifiedVivoInterstitialAd(activity, params, new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                adInfo.onAdResponse();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.logDebug(TAG, "interstitial failed " + error.getCode() + " " + error.getMsg());
                adInfo.onLoadError("" + error.getCode(), error.getMsg());
                // Dropping the object on failure makes a later show report a failure instead of
                // using it.
                removeAd(adInfo);
            }

            @Override
            public void onAdClick() {
                adInfo.onAdClick();
            }

            @Override
            public void onAdShow() {
                adInfo.onShow();
            }

            @Override
            public void onAdClose() {
                adInfo.onFinish();
                removeAd(adInfo);
                // Posted after onFinish and removeAd. The ad type fills both middle fields of the
                // record.
                EventBus.getDefault().post(new TaskRecord(adInfo.getPlacement(), adInfo.getAdType(), adInfo.getAdType(), 0, 3));
            }
        });
        interstitialAds.put(adInfo.getAdId(), ad);
        ad.loadAd();
    }

    public void showInterstitialAd(AdInfo adInfo, AdCallback host) {
        UnifiedVivoInterstitialAd ad = interstitialAds.get(adInfo.getAdId());
        // Both checks are needed: the object exists while it is still loading, and isReady turns
        // false once the ad has shown. So a shown interstitial is not shown again unless it
        // reports ready again.
        if (ad == null || !adInfo.isReady()) {
            adInfo.onShowFailed("", "interstitial not loaded", "", "");
            return;
        }
        ad.showAd();
    }

    public void releaseAd(AdInfo adInfo) {
        // Unlike the SDK close callback, this path posts no TaskRecord to the game.
        removeAd(adInfo);
        adInfo.onFinish();
    }

    public void removeAd(AdInfo adInfo) {
        interstitialAds.remove(adInfo.getAdId());
    }
}
