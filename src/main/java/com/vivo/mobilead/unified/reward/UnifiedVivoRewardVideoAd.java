/*
 * Loads one reward video through UnifiedAdLoader and keeps it until showAd passes it, with the
 * listeners, to RewardVideoActivity. A loaded ad is stored and announced with onAdReady, and a
 * failed load goes straight to onAdFailed. showAd does nothing before a load succeeds or after
 * release clears the ad.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

// The rewarded video ad: loads one ad of the slot; showAd hands it to the reward screen.
public class UnifiedVivoRewardVideoAd extends UnifiedRewardAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    /**
     * Read only at showAd, so it must be set before the show to reach the reward screen.
     */
    private MediaListener mediaListener;
    private BidResultListener bidResultListener;
    private AdData adData;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setBidResultListener(BidResultListener listener) {
        this.bidResultListener = listener;
    }

    public void loadAd() {
        UnifiedAdLoader.load(params, UnifiedAdLoader.TYPE_REWARD_VIDEO, new UnifiedAdLoader.Callback() {
            @Override
            public void onLoaded(AdData data) {
                setAdData(data);
            }

            @Override
            public void onFailed(VivoAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    // A loaded ad is ready to show.
    public void setAdData(AdData data) {
        this.adData = data;
        listener.onAdReady();
    }

    // Shows the loaded ad in the reward screen over the given activity.
    public void showAd(Activity activity) {
        if (adData != null) {
            // The ad is not cleared here, so calling showAd again opens another screen with the
            // same ad.
            RewardVideoActivity.start(activity, adData, listener, mediaListener);
        }
    }

    @Override
    public void release() {
        adData = null;
        bidResultListener = null;
    }
}
