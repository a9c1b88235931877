/*
 * Loads and shows vivo splash ads, and routes each SDK callback either to the caller's AdInfo or
 * to static AdInfo.recordFailure entries keyed by the ad id. loadSplash is the entry point; on its
 * first call it may postpone the request, then fetchSplashAD builds the request and registers the
 * listener. Views that become ready go to openAd, which shows them through the AdHost or by adding
 * mAdView to the shared container. closeAd clears the container after a skip, a time-out or a
 * failure. The per-slot view map, mAdView and the first-call flag are shared across these calls.
 */
package ad.interstitial.helper;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.ads.VivoAdInitializer;
import app.config.parse.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.SdkManager;
import app.util.toast.ViewUtil;

public class SplashAdManager {
    private static final String TAG = null;
    /**
     * Both a null AdInfo and one whose slot id equals this value take the slotless branch in every
     * check below.
     */
    private static final int INVALID_SLOT_ID = -1;
    /**
     * Each fetch replaces this with a new ad instance.
     */
    private UnifiedVivoSplashAd vivoSplashAd;
    /**
     * View used by openAd's container path. It is set when a slotless ad becomes ready and set to
     * null at the end of every closeAd.
     */
    private View mAdView;
    /**
     * Cleared on the first loadSplash call whether or not that call is delayed, so later calls
     * never wait.
     */
    private boolean isFirstTime = true;
    /**
     * Ready views keyed by slot id. Entries are added when an ad is ready, read by openSplash and
     * removed by closeAd; a repeated slot id overwrites the earlier view.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();

    public void onResume() {
    }

    public void onPause() {
    }

    private void fetchSplashAD(Activity activity, final String ad_id, final AdInfo adInfo, final AdHost host) {
        // Without a usable slot, a default promo view fills the container (-1 is MATCH_PARENT for
        // both sides) until openAd or closeAd clears it.
        if ((adInfo == null || adInfo.getSlotId() == INVALID_SLOT_ID)) {
            final View defaultView = PromoManager.getInstance().buildDefaultView(activity, PromoManager.getInstance().isVipOnly());
            AdManager.getInstance().getContainer(StringDecoder.decode(new byte[]{}, 29)).addView(defaultView, new ViewGroup.LayoutParams(-1, -1));
        }

        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 189) + (adInfo != null ? adInfo.getSlotId() : INVALID_SLOT_ID));
        AdParams.Builder builder = new AdParams.Builder(ad_id);
        // The SDK gets 3000 ms to fetch the ad.
        builder.setFetchTimeout(3000);
        // Portrait passes orientation 2 and landscape passes 1 to the SDK.
        if (!ViewUtil.isLandscape(activity)) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }

        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 112), StringDecryptor.decrypt2(new byte[]{}, 45) + vivoAdError.getCode() + StringDecryptor.decrypt2(new byte[]{}, 116) + vivoAdError.getMsg());
                // Every callback branches the same way: a slotted AdInfo gets its own method, and
                // otherwise a static record is written with a key and the ad id.
                if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
                    adInfo.reportError(StringDecoder.decode(new byte[]{}, 8), "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                } else {
                    AdInfo.recordFailure(StringDecryptor.decrypt2(new byte[]{}, 78), AdInfo.AdSlotKeys.KEY_FAIL, ad_id);
                }
                // A failed load also runs closeAd, which empties the container, including any
                // default view.
                closeAd(ad_id, adInfo);
            }

            @Override
            public void onAdSkip() {
                Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 66));
                if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
                    adInfo.onFinish();
                } else {
                    AdInfo.recordFailure(StringDecryptor.decrypt2(new byte[]{}, 93), AdInfo.AdSlotKeys.KEY_DISMISS, ad_id);
                    AdInfo.recordFailure(StringDecoder.decode(new byte[]{}, 113), AdInfo.AdSlotKeys.KEY_CLOSE, ad_id);
                }
                closeAd(ad_id, adInfo);
            }

            @Override
            public void onAdTimeOver() {
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 250), StringDecryptor.decrypt2(new byte[]{}, 34));
                if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
                    adInfo.onFinish();
                } else {
                    AdInfo.recordFailure(StringDecoder.decode(new byte[]{}, 246), AdInfo.AdSlotKeys.KEY_DISMISS, ad_id);
                    AdInfo.recordFailure(StringDecoder.decode(new byte[]{}, 111), AdInfo.AdSlotKeys.KEY_CLOSE, ad_id);
                }
                closeAd(ad_id, adInfo);
            }

            @Override
            public void onAdReady(View view) {
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 41));
                if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
                    // The view is stored before it is opened so that closeAd and openSplash can
                    // find it by slot id.
                    mAdViewArray.put(adInfo.getSlotId(), view);
                    adInfo.markReady();
                    openAd(view, adInfo, host);
                } else {
                    // openAd's fallback reads the mAdView field, not its parameter, so the field
                    // must be set before the call; passing a null host forces that path.
                    mAdView = view;
                    AdInfo.recordFailure(StringDecryptor.decrypt2(new byte[]{}, 92), AdInfo.AdSlotKeys.KEY_READY, ad_id);
                    openAd(view, adInfo, null);
                }
            }

            @Override
            public void onAdShow() {
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 165), StringDecryptor.decrypt2(new byte[]{}, 162));
                if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
                    adInfo.onShow();
                } else {
                    AdInfo.recordFailure(StringDecoder.decode(new byte[]{}, 229), AdInfo.AdSlotKeys.KEY_SHOW, ad_id);
                }
            }

            @Override
            public void onAdClick() {
                Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 220));
                if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
                    adInfo.handleClick();
                } else {
                    AdInfo.recordFailure(StringDecoder.decode(new byte[]{}, 155), AdInfo.AdSlotKeys.KEY_CLICK, ad_id);
                }
            }
        }, builder.build());
        // Results arrive only through the listener callbacks above.
        vivoSplashAd.loadAd();
    }

    private void closeAd(String ad_id, AdInfo adInfo) {
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 77));
        if (adInfo != null && adInfo.getSlotId() != INVALID_SLOT_ID) {
            mAdView = mAdViewArray.get(adInfo.getSlotId());
            // After this removal, openSplash for the same slot reports a status instead of showing
            // the view again.
            mAdViewArray.remove(adInfo.getSlotId());
            adInfo.recycle();
        } else {
            AdInfo.recordFailure(StringDecryptor.decrypt2(new byte[]{}, 3), AdInfo.AdSlotKeys.KEY_NOT_FOUND, ad_id);
        }

        // The container is emptied on every close, whichever branch ran above.
        AdManager.getInstance().getContainer(StringDecryptor.decrypt2(new byte[]{}, 224)).removeAllViews();
        mAdView = null;
    }

    private void openAd(final View adView, final AdInfo adInfo, AdHost host) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 50), StringDecryptor.decrypt2(new byte[]{}, 177) + (adInfo != null ? adInfo.getSlotId() : INVALID_SLOT_ID));
        // Clearing first removes the default promo view or an earlier ad before the new one is
        // attached.
        AdManager.getInstance().getContainer(StringDecoder.decode(new byte[]{}, 228)).removeAllViews();
        // The host path needs both an AdInfo and a host and receives the adView argument;
        // otherwise the mAdView field is added to the container.
        if (adInfo != null && host != null) {
            host.addADView(adView, StringDecryptor.decrypt2(new byte[]{}, 48));
        } else if (mAdView != null) {
            try {
                AdManager.getInstance().getContainer(StringDecoder.decode(new byte[]{}, 2)).addView(mAdView, new ViewGroup.LayoutParams(-1, -1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 30), StringDecryptor.decrypt2(new byte[]{}, 225));
        }
    }

    public void clearTimeOutAd(AdInfo adInfo) {
    }


    /**
     * Starts a splash request for the current activity from SdkManager, either at once or after a
     * delay on the main thread.
     */
    public void loadSplash(final String ad_id, final AdInfo adInfo, final AdHost host) {
        if (isFirstTime) {
            Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 31), StringDecryptor.decrypt2(new byte[]{}, 252));
            isFirstTime = false;
            // Example: with SDK init at 1000 ms and the first call at 2200 ms, interval is 1200
            // and the fetch is posted 1800 ms later, at 4000 ms. An interval of zero or less, or
            // of 3000 or more, fetches at once.
            long interval = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            // The first load waits until three seconds after SDK initialisation.
            if (interval < 3000 && interval > 0) {
                HandlerUtils.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 70), StringDecryptor.decrypt2(new byte[]{}, 196));
                        // The activity is looked up when the delayed task runs, not when it is
                        // scheduled.
                        fetchSplashAD(SdkManager.getInstance().getActivity(), ad_id, adInfo, host);
                    }
                }, 3000 - interval);
                return;
            }
        }

        fetchSplashAD(SdkManager.getInstance().getActivity(), ad_id, adInfo, host);
    }


    /**
     * Shows a view that earlier became ready for this slot. adInfo is dereferenced at once and
     * must not be null; when no view is stored, a status is reported and nothing is shown.
     */
    public void openSplash(AdInfo adInfo, AdHost host) {
        View v = mAdViewArray.get(adInfo.getSlotId());
        if (v != null) {
            openAd(v, adInfo, host);
        } else {
            adInfo.reportStatus(StringDecoder.decode(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 167), "", "");
        }
    }
}
