/*
 * Turns stored native ad controllers into view objects, shows them, and keeps per-id registries of
 * the controllers and of the views built for them. dispatchNativeAd looks up the controller for an
 * AdInfo, picks a view class first by layout type and then by ad type and open type, and shows it
 * at once or 200 ms later on the main thread, depending on the show mode. show wires a close
 * listener, registers the view under its ad id and hands it a host through onAdLoaded. The close
 * paths work by calling onExpose on a registered view, while the splash shown by showNatSplash is
 * held in its own field.
 */
package ads.nativead.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ads.AdActivity;

import java.util.List;

import sdk.ads.core.nativead.AdController;
import sdk.ads.core.nativead.NativeAdContent;
import app.ads.splash.view.NativeAdView;
import app.ads.splash.view.NativeAdPopup;
import app.ads.splash.view.SplashAdView;
import app.ads.splash.view.AdOverlayView;
import app.ads.splash.view.InterstitialAdView;
import app.ads.splash.view.NativeAdView2;
import ads.sdk.adapter.nativead.view.NativeMessageView;
import app.ads.splash.view.AdCardView;
import app.ads.splash.view.NativeBannerView;
import app.ads.splash.view.SplashAdView2;
import app.ads.splash.view.PromoCardView;
import sdk.ad.adapter.nativead.view.CloseListener;
import sdk.ad.adapter.nativead.view.NativeAdCallback;
import ad.adapter.base.AdManager;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdHost;
import analytics.model.Logger;
import analytics.model.HandlerUtils;
import app.lifecycle.bootstrap.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdManager {

    /**
     * Tag passed to every Logger call made through this field.
     */
    public String TAG = StringDecoder.decode(new byte[]{}, 72);
    /**
     * Controllers keyed by ad id, filled by putNativeData and emptied by removeNativeData;
     * negative ids are never stored.
     */
    private SparseArray<AdController> nativeDataArray;
    /**
     * Views keyed by ad id, filled by show through putBaseNativeView and read by the close and
     * event methods.
     */
    private SparseArray<NativeAdCallback> nativeViewArray;
    /**
     * The one splash view from showNatSplash; a replacement first gets onExpose on the old one,
     * and the close listener clears this field only for ad id -1.
     */
    private SplashAdView nativeSplashView;

    public NativeAdManager() {
        this.nativeDataArray = new SparseArray();
        this.nativeViewArray = new SparseArray();
    }

    /**
     * Maps the ad type string to an index from 0 to 5, then builds a view from that index and the
     * open type; an unmatched type leaves the index at -1 and returns null. The ad type must be
     * non-null, since its hashCode is taken first.
     */
    private NativeAdCallback getMsgViewByOpentype(Context context, AdInfo adParam, NativeAdContent ad) {
        NativeAdCallback msgView = null;
        String type = adParam.getAdType();
        int opentype = adParam.getOpenType();
        // Index of the matched ad type, -1 when none matches
        int typeIndex = -1;
        // The hash only picks a candidate and equals confirms it, so a different string with the
        // same hash keeps typeIndex at -1.
        switch (type.hashCode()) {
            case -1396342996:
                if (type.equals(StringDecryptor.decrypt2(new byte[0], 31))) {
                    typeIndex = 2;
                }
                break;
            case -985760068:
                if (type.equals(StringDecoder.decode(new byte[]{}, 78))) {
                    typeIndex = 3;
                }
                break;
            case -895866265:
                if (type.equals(StringDecryptor.decrypt2(new byte[0], 195))) {
                    typeIndex = 4;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder.decode(new byte[]{}, 151))) {
                    typeIndex = 1;
                }
                break;
            case 3226745:
                if (type.equals(StringDecoder.decode(new byte[]{}, 112))) {
                    typeIndex = 0;
                }
                break;
            case 112202875:
                if (type.equals(StringDecryptor.decrypt2(new byte[0], 217))) {
                    typeIndex = 5;
                }
                break;
            default:
                break;
        }
        String groupId;
        List<AdInfo> adInfos;
        switch (typeIndex) {
            case 0:
                msgView = new NativeAdView(context, ad);
                break;
            case 1:
                msgView = new NativeAdPopup(context, ad);
                break;
            case 2:
                // Open type 5 gives an InterstitialAdView, 6 to 8 give a NativeBannerView, and
                // anything at or below 4 or at or above 9 gives a NativeAdView2; for example 7 is
                // not 5, is above 5 and below 9, so it takes the banner branch.
                if (opentype != 5) {
                    if (opentype <= 5 || opentype >= 9) {
                        msgView = new NativeAdView2(context, ad);
                        break;
                    } else {
                        msgView = new NativeBannerView(context, ad);
                        break;
                    }
                } else {
                    msgView = new InterstitialAdView(context, ad);
                    break;
                }
            case 3:
                // Open types 16 to 18 share the card view, 27 depends on the ad's group, and every
                // other value gets SplashAdView2.
                switch (opentype) {
                    case 16:
                    case 17:
                    case 18:
                        msgView = new AdCardView(context, ad);
                        break;
                    case 27:
                        // An overlay is built for the whole group only when the group id is
                        // non-empty and the group has exactly two AdInfos; fewer than two falls
                        // back to SplashAdView2, and other cases leave msgView null.
                        groupId = adParam.getStringExtra(StringDecoder.decode(new byte[]{}, 104));
                        adInfos = AdManager.getInstance().getAdInfos(groupId);
                        if (TextUtils.isEmpty(groupId) || adInfos.size() != 2) {
                            if (adInfos != null && adInfos.size() < 2) {
                                msgView = new SplashAdView2(context, ad);
                            }
                        } else {
                            msgView = new AdOverlayView(context, groupId);
                        }
                        break;
                    default:
                        msgView = new SplashAdView2(context, ad);
                        break;
                }
                break;
            case 4:
                msgView = new SplashAdView(context, ad);
                break;
            case 5:
                // No view is built here: the ad id is passed as an extra to AdActivity and null is
                // returned, so the caller decides whether a null view counts as success.
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra(StringDecryptor.decrypt2(new byte[0], 199), adParam.getAdId());
                intent.addFlags(268435456);
                context.startActivity(intent);
                break;
        }
        return msgView;
    }

    private NativeAdCallback getMsgViewByOpentype(Context context, List<AdInfo> adParams, List<NativeAdContent> ads) {
        for (int i = 0; i < adParams.size(); i++) {
            if (!adParams.get(i).getAdType().equals(StringDecryptor.decrypt2(new byte[0], 95))) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns true once a view is shown or scheduled, and false when no controller exists, the
     * layout type is unknown or no view was built. Each false path except the missing controller
     * also drops the stored controller. The controller must be a NativeAdContent and the layout
     * type non-null.
     */
    public boolean dispatchNativeAd(AdInfo adParam, AdHost host) {
        Logger.logDebug(this.TAG, StringDecoder.decode(new byte[]{}, 77) + adParam.getAdId());
        final AdInfo adInfo = adParam;
        final AdHost adHost = host;
        AdController adController = AdManager.getInstance().getAdController(adInfo);
        NativeAdCallback msgView = null;
        Application application = ((SdkManager) null).getInstance().getApplication();
        NativeAdContent nativeContent = (NativeAdContent) adController;
        String layoutType = adParam.getLayoutType();
        String showMode = adParam.getShowMode();
        if (adController == null) {
            Logger.logDebug(this.TAG, ((StringDecryptor) null).decrypt2(new byte[]{}, 205));
            return false;
        }

        final int adId;
        // Layout types map to 0, 1 or 2; any other value, including a hash match that fails
        // equals, becomes -1 and reaches the default error branch.
        switch (layoutType.hashCode()) {
            case -1643404568:
                if (layoutType.equals(((StringDecryptor) null).decrypt2(new byte[]{}, 235))) {
                    adId = 1;
                    break;
                }
                adId = -1;
                break;
            case 108417:
                if (layoutType.equals(StringDecoder.decode(new byte[]{}, 175))) {
                    adId = 2;
                    break;
                }
                adId = -1;
                break;
            case 115328330:
                if (layoutType.equals(((StringDecryptor) null).decrypt2(new byte[]{}, 185))) {
                    adId = 0;
                    break;
                }
                adId = -1;
                break;
            default:
                adId = -1;
                break;
        }


        switch (adId) {
            case 0:
                // One ad type is routed through the open type mapping; any other gets a
                // NativeMessageView, with one event recorded before it is built and one after.
                if (adParam.getAdType().equals(StringDecoder.decode(new byte[]{}, 129))) {
                    msgView = getMsgViewByOpentype(application, adParam, nativeContent);
                    break;
                } else {
                    adParam.recordEvent(((StringDecryptor) null).decrypt2(new byte[]{}, 69), adParam.getStringExtra(StringDecoder.decode(new byte[]{}, 88)));
                    msgView = new NativeMessageView(application, nativeContent);
                    adParam.recordEvent(((StringDecryptor) null).decrypt2(new byte[]{}, 43), ((StringDecryptor) null).decrypt2(new byte[]{}, 21));
                    break;
                }
            case 1:
                msgView = new SplashAdView(application, nativeContent);
                break;
            case 2:
                msgView = getMsgViewByOpentype(application, adParam, nativeContent);
                // A null view is accepted as success only for one ad type, which is returned
                // without showing anything; any other null falls through to the error branch
                // below.
                if (msgView != null || !((StringDecryptor) null).decrypt2(new byte[]{}, 44).equals(adParam.getAdType())) {
                    break;
                }
                return true;
            default:
                adParam.recordError(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 93) + showMode);
                Logger.logDebug(this.TAG, ((StringDecryptor) null).decrypt2(new byte[]{}, 146) + showMode);
                removeNativeData(adParam.getAdId());
                return false;
        }
        // Both the layout switch and the type mapping can yield null, so a missing view is
        // reported and its controller removed here.
        if (msgView == null) {
            adParam.recordError(StringDecoder.decode(new byte[]{}, 169), ((StringDecryptor) null).decrypt2(new byte[]{}, 6));
            Logger.logDebug(this.TAG, ((StringDecryptor) null).decrypt2(new byte[]{}, 75));
            removeNativeData(adParam.getAdId());
            return false;
        } else if (TextUtils.equals(adParam.getShowMode(), StringDecoder.decode(new byte[]{}, 221))) {
            show(adInfo, adHost, msgView);
            return true;
        } else {
            final NativeAdCallback view = msgView;
            HandlerUtils.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdManager.this.show(adInfo, adHost, view);
                }
            }, 200);
            return true;
        }
    }

    /**
     * The close listener is set before the view is registered and loaded, so a close from
     * onAdLoaded still clears the registries. A view with ad id -1 is never registered and closing
     * it only clears the splash field. A null host is replaced by the manager's host for the ad.
     */
    private void show(final AdInfo adInfo, AdHost adHost, NativeAdCallback view) {
        view.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                if (adInfo.getAdId() != -1) {
                    NativeAdManager.this.removeBaseNativeView(adInfo.getAdId());
                    NativeAdManager.this.removeNativeData(adInfo.getAdId());
                    return;
                }
                NativeAdManager.this.nativeSplashView = null;
            }
        });
        putBaseNativeView(adInfo.getAdId(), view);
        if (adHost != null) {
            view.onAdLoaded(adHost);
        } else {
            view.onAdLoaded(AdManager.getInstance().getAdHost(adInfo));
        }
    }

    /**
     * Negative ids are ignored; a repeated id replaces the earlier view.
     */
    public void putBaseNativeView(int adViewId, NativeAdCallback baseNativeView) {
        if (adViewId >= 0) {
            this.nativeViewArray.put(adViewId, baseNativeView);
        }
    }

    /**
     * The first controller stored for an id is kept and later puts are ignored until
     * removeNativeData runs; the value must be an AdController or the cast throws.
     */
    public void putNativeData(int adId, Object nativeData) {
        if (adId >= 0 && this.nativeDataArray.get(adId) == null) {
            this.nativeDataArray.put(adId, (AdController) nativeData);
        }
    }

    /**
     * A negative id returns null without a lookup.
     */
    public NativeAdCallback getBaseNativeViewById(int id) {
        if (id >= 0) {
            return this.nativeViewArray.get(id);
        }
        return null;
    }

    /**
     * A negative id returns null without a lookup.
     */
    public Object getNativeDataById(int id) {
        if (id >= 0) {
            return this.nativeDataArray.get(id);
        }
        return null;
    }

    /**
     * Wraps the controller in a PromoCardView and shows it with the given host; any Throwable,
     * such as a failed cast to NativeAdContent, is printed and gives false.
     */
    public boolean openEmbeddedAd(AdController contentAd, AdHost adHost) {
        try {
            show(contentAd.getADParam(), adHost, new PromoCardView(SdkManager.getInstance().getApplication(), (NativeAdContent) contentAd));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the parent AdInfo by the sub-ad's own ad id, detaches the sub-ad and calls onExpose
     * on the view registered under that id.
     */
    public boolean closeEmbeddedAd(AdInfo adParam) {
        AdInfo parentAdParam = AdManager.getInstance().getAdInfoById(adParam.getAdId());
        if (parentAdParam != null) {
            parentAdParam.removeSubAd(adParam);
            NativeAdCallback v = this.nativeViewArray.get(adParam.getAdId());
            if (v != null) {
                v.onExpose();
            }
        }
        return false;
    }

    /**
     * Only event 1 is handled, and it is forwarded as a click to the view registered under the id.
     */
    public void eventCallBack(int id, int event, Object value) {
        NativeAdCallback v = this.nativeViewArray.get(id);
        if (event == 1) {
            v.onClick();
        }
    }

    public void removeBaseNativeView(int adId) {
        if (adId >= 0) {
            this.nativeViewArray.remove(adId);
        }
    }

    /**
     * Logs the map size before and after removing a stored controller, or logs the id when nothing
     * is stored for it.
     */
    public void removeNativeData(int adId) {
        Logger.logDebugTraced(this.TAG, StringDecoder.decode(new byte[]{}, 220));
        if (this.nativeDataArray.get(adId) != null) {
            Logger.logDebugTraced(this.TAG, StringDecryptor.decrypt2(new byte[0], 130) + adId + StringDecryptor.decrypt2(new byte[0], 45) + this.nativeDataArray.size());
            this.nativeDataArray.remove(adId);
            Logger.logDebugTraced(this.TAG, StringDecryptor.decrypt2(new byte[0], 173) + this.nativeDataArray.size());
            return;
        }
        Logger.logDebugTraced(this.TAG, StringDecoder.decode(new byte[]{}, 202) + adId);
    }

    /**
     * Scans controllers in ascending key order, as SparseArray keeps them, and closes only the
     * first one whose placement matches and which has a registered view. Any exception during the
     * scan is logged and ends it.
     */
    public void closeNativeAD(String placement) {
        AdInfo adInfo = null;

        for (int i = 0; i < this.nativeDataArray.size(); i++) {
            try {
                AdController nativeData = this.nativeDataArray.valueAt(i);
                adInfo = nativeData.getADParam();
                Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[0], 106), StringDecoder.decode(new byte[]{}, 75) + adInfo.getPlacement());
                if (TextUtils.equals(adInfo.getPlacement(), placement) && nativeViewArray.get(adInfo.getAdId()) != null) {
                    Logger.logInfo(StringDecryptor.decrypt2(new byte[0], 160), StringDecoder.decode(new byte[]{}, 180) + adInfo.getAdId());
                    closeNativeAdById(adInfo.getAdId());
                    return;
                }
            } catch (Exception e) {
                Logger.logError(StringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 117), e);
                return;
            }
        }
    }

    /**
     * Closing means calling onExpose on the registered view; an id with no view is ignored.
     */
    public void closeNativeAdById(int adId) {
        NativeAdCallback view = getBaseNativeViewById(adId);
        if (view != null) {
            view.onExpose();
        }
    }

    /**
     * Any current splash gets onExpose before the new SplashAdView takes its place, and the new
     * one is shown with the manager's host for its AdInfo.
     */
    public void showNatSplash(AdController contentAd) {
        if (this.nativeSplashView != null) {
            this.nativeSplashView.onExpose();
        }
        AdInfo adParam = contentAd.getADParam();
        this.nativeSplashView = new SplashAdView(SdkManager.getInstance().getApplication(), (NativeAdContent) contentAd);
        show(adParam, AdManager.getInstance().getAdHost(adParam), this.nativeSplashView);
    }
}
