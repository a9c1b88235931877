/*
 * Loads one interstitial ad through the shared loader and keeps it until it is shown or released.
 * setAdData stores a successful load and tells the listener it is ready. showAd then passes the
 * ad, the slot's position id and both listeners to the interstitial video activity. release clears
 * the stored ad, and showAd does nothing until another load succeeds.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.video.InterstitialVideoActivity;

// The interstitial ad: loads one ad of the slot; showAd hands it to the interstitial screen.
public class UnifiedVivoInterstitialAd extends UnifiedInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private BidResultListener bidResultListener;
    private AdData adData;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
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
        // A failed load goes straight to the listener and stores no ad, so a later showAd returns
        // early.
        UnifiedAdLoader.load(params, UnifiedAdLoader.TYPE_INTERSTITIAL, new UnifiedAdLoader.Callback() {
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

    // Starts the interstitial video screen on the ad's activity with the loaded ad.
    public void showAd() {
        if (adData == null) {
            return;
        }
        // The launch uses the activity given at construction. The ad stays stored afterwards, so
        // calling showAd again starts the screen again.
        InterstitialVideoActivity.start(activity, adData, params.getPositionId(), listener, mediaListener);
    }

    @Override
    public void release() {
        adData = null;
        bidResultListener = null;
    }
}
