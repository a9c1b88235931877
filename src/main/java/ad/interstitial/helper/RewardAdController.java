/*
 * Loads and shows vivo rewarded videos, one SDK object per adId, and reports the outcome to the
 * game. The listener fills three adId-keyed arrays: videoAds from the start of the load, showing
 * once the video appears, and rewarded once the SDK verifies the reward. On close, closeAd reads
 * the reward flag, clears all three entries, closes the AdInfo and posts a TaskRecord whose fourth
 * value is 0 when the reward was earned and 1 otherwise. A show that cannot start posts 1 at once.
 */
package ad.interstitial.helper;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.greenrobot.eventbus.EventBus;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import analytics.model.Logger;
import app.cdkey.dialog.TaskRecord;

/**
 * vivo rewarded videos: loaded per ad, shown on the game's request; when the video closes the
 * result (0 = reward earned) is posted to the game as the ad's TaskRecord.
 */
public class RewardAdController {
    public static final String TAG = "RewardAdController";

    private final SparseArray<UnifiedVivoRewardVideoAd> videoAds = new SparseArray<>();
    /**
     * SparseBooleanArray.get returns false for an adId it does not hold, so a video that was never
     * verified counts as not rewarded.
     */
    private final SparseBooleanArray rewarded = new SparseBooleanArray();
    /**
     * Holds one entry per video that has appeared and not yet closed; isFallbackEnabled reads its
     * size.
     */
    private final SparseBooleanArray showing = new SparseBooleanArray();
    /**
     * Set by onPause and cleared by onResume. While it is set, isFallbackEnabled is false even if
     * a video is marked as showing.
     */
    private boolean paused;

    public void loadAd(final AdInfo adInfo) {
        Activity activity = AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            adInfo.onLoadError("", "no activity");
            return;
        }
        AdParams params = new AdParams.Builder(adInfo.getAdKey()).build();
        UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(activity, params, new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                adInfo.onAdResponse();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.logDebug(TAG, "video failed " + error.getCode() + " " + error.getMsg());
                adInfo.onLoadError("" + error.getCode(), error.getMsg());
                // The failed object is dropped, so a later show fails fast instead of using it.
                videoAds.remove(adInfo.getAdId());
            }

            @Override
            public void onAdClick() {
                adInfo.onAdClick();
            }

            @Override
            public void onAdShow() {
                showing.put(adInfo.getAdId(), true);
                adInfo.onShow();
            }

            @Override
            public void onRewardVerify() {
                // This only records the reward; the game is told at close.
                rewarded.put(adInfo.getAdId(), true);
            }

            @Override
            public void onAdClose() {
                closeAd(adInfo);
            }
        });
        videoAds.put(adInfo.getAdId(), ad);
        ad.loadAd();
    }

    public void showAd(AdInfo adInfo, AdCallback host) {
        UnifiedVivoRewardVideoAd ad = videoAds.get(adInfo.getAdId());
        // The host's activity is used when a host is given; otherwise AdManager's current
        // activity.
        Activity activity = host != null ? host.getActivity() : AdManager.getInstance().getCurrentActivity();
        if (ad == null || !adInfo.isReady() || activity == null) {
            adInfo.onShowFailed("", "video not loaded", "", "");
            // A failed show still posts a result with 1, so the game waiting for the video gets a
            // not-rewarded answer.
            EventBus.getDefault().post(new TaskRecord(adInfo.getPlacement(), adInfo.getAdType(), adInfo.getAdType(), 1, 3));
            return;
        }
        ad.showAd(activity);
    }

    public void closeAd(AdInfo adInfo) {
        // The flag must be read before releaseAd deletes it; read afterwards, it would always be
        // false.
        boolean reward = rewarded.get(adInfo.getAdId());
        releaseAd(adInfo);
        adInfo.onFinish();
        EventBus.getDefault().post(new TaskRecord(adInfo.getPlacement(), adInfo.getAdType(), adInfo.getAdType(), reward ? 0 : 1, 3));
    }

    public void releaseAd(AdInfo adInfo) {
        videoAds.remove(adInfo.getAdId());
        rewarded.delete(adInfo.getAdId());
        showing.delete(adInfo.getAdId());
    }

    /** Whether the back key is taken while a video plays (the video keeps it). */
    public boolean isFallbackEnabled() {
        // True while at least one video is showing and the game is not paused; for example, one
        // showing entry with paused false gives true.
        return !paused && showing.size() > 0;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
