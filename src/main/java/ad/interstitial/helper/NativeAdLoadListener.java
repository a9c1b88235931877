/*
 * Turns the ad SDK's native-ad load callbacks into an NativeAdContent bean and reports the result
 * to the request's AdInfo. onADLoaded takes the first response and copies its text, icon, button
 * text and images into the bean. It picks a render type by material mode and image count, and
 * attaches a video view for mode 4. A successful bean is stored in the manager's mNativeBeans
 * under the ad id. Two bridge objects link later close and view-registration events back to the
 * manager. Click and show callbacks are passed straight on to the AdInfo.
 */
package ad.interstitial.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

import app.lifecycle.bootstrap.SdkManager;
import app.image.cache.BitmapLoader;
import analytics.model.Logger;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import sdk.ads.core.nativead.NativeAdContent;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdLoadListener implements NativeAdListener {
    /**
     * Shared owner of the bean, view and video state; the bridges created in onADLoaded reach it
     * through this field.
     */
    public final NativeAdManager manager;
    /**
     * The request this listener serves; its id keys every entry this listener writes into the
     * manager's maps.
     */
    public final AdInfo adInfo;

    public NativeAdLoadListener(NativeAdManager manager, AdInfo info) {
        this.manager = manager;
        this.adInfo = info;
    }

    /**
     * Reports the SDK's failure to the AdInfo, with the numeric error code turned into a string,
     * e.g. 40218 becomes "40218".
     */
    public void onNoAD(AdError adError) {
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 84), StringDecryptor.decrypt2(new byte[]{}, 132) + adError.getErrorCode() + StringDecryptor.decrypt2(new byte[]{}, 32) + adError.getErrorMsg());
        this.adInfo.onLoadFailed(StringDecryptor.decrypt2(new byte[]{}, 160), "", "" + adError.getErrorCode(), adError.getErrorMsg());
    }

    public void onADLoaded(List<NativeResponse> list) {
        // Called before any check, so the AdInfo records a response even when the list turns out
        // to be empty.
        this.adInfo.onAdResponse();
        // A null or empty list counts as a failed load, and nothing is stored in the manager.
        if (list == null || list.size() <= 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 70));
            this.adInfo.onLoadFailed(StringDecryptor.decrypt2(new byte[]{}, 157), StringDecryptor.decrypt2(new byte[]{}, 19), "", "");
            return;
        }
        // Only the first response is used; any more in the list are ignored.
        NativeResponse nativeResponses = list.get(0);
        final NativeAdContent nativeBean = new NativeAdContent(AdManager.getInstance().getApplication(), this.adInfo);
        // The ad-mark logo loads asynchronously, so setAdLogo may run after onLoadSuccess below.
        // On error the bean simply keeps no logo.
        if (!TextUtils.isEmpty(nativeResponses.getAdMarkUrl())) {
            BitmapLoader.getDefault().loadImage(AdManager.getInstance().getApplication(), nativeResponses.getAdMarkUrl(), new BitmapLoader.LoadCallback() {

                @Override
                public void onError(String url, String errorMessage) {
                    Log.e(StringDecoder.decode(new byte[]{}, 104), StringDecryptor.decrypt2(new byte[]{}, 181));
                }

                @Override
                public void onBitmap(String url, Bitmap bitmap) {
                    nativeBean.setAdLogo(bitmap);
                }
            });
        }
        String iconUrl = nativeResponses.getIconUrl();
        // A null icon URL leaves the bean's icon unset rather than storing null.
        if (iconUrl != null) {
            nativeBean.setIconUrl(iconUrl);
        }
        nativeBean.setData(nativeResponses);
        nativeBean.setTitle(nativeResponses.getTitle());
        nativeBean.setDesc(nativeResponses.getDesc());
        // Button text depends on the app status: 0 and 1 each get their own text, and every other
        // value shares a third.
        int status = nativeResponses.getAPPStatus();
        if (status == 0) {
            nativeBean.setButtonText(StringDecryptor.decrypt2(new byte[]{}, 124));
        } else if (status != 1) {
            nativeBean.setButtonText(StringDecoder.decode(new byte[]{}, 250));
        } else {
            nativeBean.setButtonText(StringDecoder.decode(new byte[]{}, 169));
        }
        // When the ad is destroyed, this bridge drops the bean and view from the manager and
        // releases any video.
        this.adInfo.setAdDestroyListener(new NativeCloseBridge(this));
        // Deferred until the host binds a view. The bridge then hands this bean to
        // NativeAdManager.registerView.
        nativeBean.setRegisterViewListener(new NativeRegisterBridge(this, nativeBean));
        int materialMode = nativeResponses.getMaterialMode();
        // Mode 1 needs at least one image. Without any, onLoadError is reported and the method
        // returns before the bean is stored.
        if (materialMode == 1) {
            if (nativeResponses.getImgUrl() == null || nativeResponses.getImgUrl().size() <= 0) {
                this.adInfo.onLoadError(StringDecryptor.decrypt2(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 34));
                return;
            }
            // The render type follows the image count: e.g. 3 URLs take the multi-image value and
            // exactly 1 takes the single-image value.
            if (nativeResponses.getImgUrl().size() > 1) {
                nativeBean.setRenderType(StringDecoder.decode(new byte[]{}, 30));
            } else if (nativeResponses.getImgUrl().size() == 1) {
                nativeBean.setRenderType(StringDecoder.decode(new byte[]{}, 219));
            }
            nativeBean.addImages(nativeResponses.getImgUrl());
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 212) + this.adInfo.getId());
            this.adInfo.onLoadSuccess(nativeBean);
        } else if (materialMode != 4) {
            // For this ad type a render type is preset, but the image-count checks just below
            // overwrite it when images exist.
            if (TextUtils.equals(this.adInfo.getType(), StringDecryptor.decrypt2(new byte[]{}, 100))) {
                nativeBean.setRenderType(StringDecoder.decode(new byte[]{}, 139));
            }
            // Images count only when the list is non-empty and its first entry is non-null.
            if (nativeResponses.getImgUrl() != null && nativeResponses.getImgUrl().size() > 0 && nativeResponses.getImgUrl().get(0) != null) {
                if (nativeResponses.getImgUrl().size() > 1) {
                    nativeBean.setRenderType(StringDecryptor.decrypt2(new byte[]{}, 170));
                } else if (nativeResponses.getImgUrl().size() == 1) {
                    nativeBean.setRenderType(StringDecoder.decode(new byte[]{}, 163));
                }
                nativeBean.addImages(nativeResponses.getImgUrl());
            } else if (!TextUtils.equals(this.adInfo.getType(), StringDecoder.decode(new byte[]{}, 209))) {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 169), StringDecryptor.decrypt2(new byte[]{}, 244));
                this.adInfo.onLoadFailed(StringDecoder.decode(new byte[]{}, 7), StringDecryptor.decrypt2(new byte[]{}, 104), "", "");
                return;
            }
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 83), StringDecryptor.decrypt2(new byte[]{}, 202) + this.adInfo.getId());
            this.adInfo.onLoadSuccess(nativeBean);
        } else {
            // For video (mode 4) images are optional; they are added only when the list and its
            // first entry are non-null.
            if (!(nativeResponses.getImgUrl() == null || nativeResponses.getImgUrl().size() <= 0 || nativeResponses.getImgUrl().get(0) == null)) {
                nativeBean.addImages(nativeResponses.getImgUrl());
            }
            nativeBean.setRenderType(StringDecoder.decode(new byte[]{}, 187));
            // The video view is kept as the bean's media view. At registration time
            // NativeAdManager reads it back and passes it to the SDK.
            NativeVideoView videoView = new NativeVideoView(SdkManager.getInstance().getApplication());
            nativeBean.setMediaView(videoView);
            // Each SDK video event is logged and then forwarded to the bean's media listener, if
            // one has been set. onVideoStart fires two forwarded events, load and then start of
            // play. onVideoCached is only logged.
            videoView.setMediaListener(new MediaListener() {

                public void onVideoCached() {
                    Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 48), StringDecryptor.decrypt2(new byte[]{}, 166));
                }

                public void onVideoStart() {
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 10), StringDecryptor.decrypt2(new byte[]{}, 75));
                    if (nativeBean.getMediaListener() != null) {
                        nativeBean.getMediaListener().onVideoLoad();
                        nativeBean.getMediaListener().onVideoAdStartPlay();
                    }
                }

                public void onVideoPlay() {
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 200));
                    if (nativeBean.getMediaListener() != null) {
                        nativeBean.getMediaListener().onVideoAdContinuePlay();
                    }
                }

                public void onVideoPause() {
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 137));
                    if (nativeBean.getMediaListener() != null) {
                        nativeBean.getMediaListener().onVideoAdPaused();
                    }
                }

                public void onVideoCompletion() {
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, 121), StringDecryptor.decrypt2(new byte[]{}, 71));
                    if (nativeBean.getMediaListener() != null) {
                        nativeBean.getMediaListener().onVideoAdComplete();
                    }
                }

                public void onVideoError(VivoAdError vivoAdError) {
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, 187), StringDecryptor.decrypt2(new byte[]{}, 63) + vivoAdError.getCode() + StringDecryptor.decrypt2(new byte[]{}, 233) + vivoAdError.getMsg());
                    if (nativeBean.getMediaListener() != null) {
                        nativeBean.getMediaListener().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                    }
                }
            });
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 239), StringDecryptor.decrypt2(new byte[]{}, 177) + this.adInfo.getId());
            this.adInfo.onLoadSuccess(nativeBean);
        }
        // Reached only on the three success paths, since every failure returns early. It runs
        // after onLoadSuccess, so code reacting to success synchronously will not yet find the
        // bean here.
        this.manager.mNativeBeans.put(this.adInfo.getId(), nativeBean);
    }

    /**
     * Clicks and impressions are not counted here; the AdInfo gets them directly.
     */
    public void onClick(NativeResponse nativeResponse) {
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 174), StringDecryptor.decrypt2(new byte[]{}, 140));
        this.adInfo.onAdClick();
    }

    public void onAdShow(NativeResponse nativeResponse) {
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 52), StringDecryptor.decrypt2(new byte[]{}, 6));
        this.adInfo.onAdShow();
    }
}
