/*
 * Declares the factory for ad objects: one method each for a banner AdView tied to a client
 * BannerAdView and Activity, a RewardVideoAd, and a SplashAd sized by NativeAdSize. Every method
 * takes a position id, a token and a params string, along with the client's listener adapter.
 */
package ooo0o.OoO0o.OOooO0O0.ooo0o.adapi;

import android.app.Activity;
import android.content.Context;

import adsdk.client.core.ads.banner.BannerAdView;
import adsdk.client.core.ads.banner.BannerListenerAdapter;
import adsdk.client.core.ads.interstitial.InterstitialAd;
import adsdk.client.core.ads.nativead.NativeAdContainer;
import adsdk.client.core.ads.nativead.NativeAdSize;

/**
 * The plug-in's factory: builds the ad objects that the client's containers bind.
 */
public interface AdProvider {
    AdView createBannerView(BannerAdView view, Activity activity, String posId, String token, String params, BannerListenerAdapter listener);

    RewardVideoAd createRewardVideoAd(Context context, String posId, String token, String params, InterstitialAd.InterstitialListenerAdapter listener);

    SplashAd createSplash(Context context, NativeAdSize size, String posId, String token, String params, NativeAdContainer.NativeAdCallbackAdapter listener);
}
