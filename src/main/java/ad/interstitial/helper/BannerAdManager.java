/*
 * Loads and shows vivo banners, keyed by the AdInfo's adId. loadBanner creates the SDK banner and
 * keeps it in bannerAds, the ready view is stored in bannerViews, and openBanner attaches that
 * view. The SDK callbacks drive the AdInfo status. A close, whether it comes from the SDK or from
 * the game, runs clearTimeOutAd to detach the view and destroy the SDK object before onFinish. A
 * load must come before an open, or the open reports a show failure.
 */
package ad.interstitial.helper;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import analytics.model.Logger;

/**
 * vivo banners: one UnifiedVivoBannerAd per ad; its view goes to the host (or the ad's container)
 * when the game opens the banner.
 */
public class BannerAdManager {
    public static final String TAG = "BannerAdManager";

    /**
     * Both arrays are keyed by adId. A bannerAds entry lives from the start of the load until
     * clearTimeOutAd; a view entry exists only after onAdReady.
     */
    private final SparseArray<UnifiedVivoBannerAd> bannerAds = new SparseArray<>();
    private final SparseArray<View> bannerViews = new SparseArray<>();

    public void loadBanner(final AdInfo adInfo) {
        Activity activity = AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            // Without an activity the SDK banner cannot be built, so the load fails at once with
            // an empty code.
            adInfo.onLoadError("", "no activity");
            return;
        }
        // The ad key is the config's code value, used as the network's position id.
        AdParams params = new AdParams.Builder(adInfo.getAdKey()).build();
        UnifiedVivoBannerAd bannerAd = new UnifiedVivoBannerAd(activity, params, new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View view) {
                // The view is stored before onAdResponse, so code reacting to the ready event can
                // already find it for openBanner.
                bannerViews.put(adInfo.getAdId(), view);
                adInfo.onAdResponse();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.logDebug(TAG, "banner failed " + error.getCode() + " " + error.getMsg());
                adInfo.onLoadError("" + error.getCode(), error.getMsg());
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
                // An SDK close goes through closeBanner, so it detaches the view and destroys the
                // SDK object just like a close from the game.
                closeBanner(adInfo);
            }
        });
        bannerAds.put(adInfo.getAdId(), bannerAd);
        bannerAd.loadAd();
    }

    public void openBanner(AdInfo adInfo, AdCallback host) {
        View view = bannerViews.get(adInfo.getAdId());
        if (view == null) {
            adInfo.onShowFailed("", "banner not loaded", "", "");
            return;
        }
        // The placement string serves as the slot. Without a host, the view goes into AdManager's
        // container for that same slot.
        if (host != null) {
            host.addADView(view, adInfo.getPlacement());
        } else {
            AdManager.getInstance().getContainer(adInfo.getPlacement()).addView(view);
        }
    }

    public void closeBanner(AdInfo adInfo) {
        // Cleanup runs before onFinish, so by the time the dismissed listeners are notified the
        // view is detached and the SDK banner destroyed.
        clearTimeOutAd(adInfo);
        adInfo.onFinish();
    }

    public void clearTimeOutAd(AdInfo adInfo) {
        View view = bannerViews.get(adInfo.getAdId());
        // The view is detached only when its parent is a ViewGroup; a view with no parent is
        // skipped.
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        bannerViews.remove(adInfo.getAdId());
        UnifiedVivoBannerAd bannerAd = bannerAds.get(adInfo.getAdId());
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAds.remove(adInfo.getAdId());
        }
    }
}
