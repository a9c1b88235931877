/*
 * Serves native express ads from the TTAdNative SDK behind the NativeAdBase interface. A load
 * starts either from load, with no bid, or from loadFromAdData, which marks the ad as loaded and
 * passes its ad markup as a bid. loadAd builds an AdSlot and requests one ad; when it arrives, the
 * interaction and dislike listeners are attached and the ad is rendered. The render outcome, not
 * the load callback, decides the successful result passed to reportResult. The SDK ad is kept in
 * ttExpressAd, from which createExpressView builds the view that later click, show and close
 * events carry to the caller.
 */
package com.vivo.mobilead.unified.expressad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.unified.base.view.expressad.ToutiaoNativeExpressView;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.NativeAdInfo;
import com.vivo.mobilead.util.ToutiaoSdkHelper;

import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ToutiaoNativeExpressAd extends NativeAdBase {

    /**
     * Set by the load callback from the first returned ad and null until then.
     */
    private TTNativeExpressAd ttExpressAd;

    public ToutiaoNativeExpressAd(Context context, AdParams params) {
        super(context, params);
    }

    /**
     * Each event reaches the caller only when both a listener and the view from createExpressView
     * exist; the reports are sent either way.
     */
    private TTNativeExpressAd.AdInteractionListener interactionListener = new TTNativeExpressAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdClick(expressView);
            }

            AdReportHelper.reportWithChannel(StringDecoder.decode(new byte[]{}, 177), String.valueOf(AdConstants.AdTypeId.TOUTIAO),
                    info.name, info.value, info.type, 0, false, loaded);
            AdReportHelper.reportAsync(adModel, ReportEventType.AdModel.CLICK, null);
        }

        @Override
        public void onAdDismiss() {
            if (listener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdClose(expressView);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdShow(expressView);
            }
            // Milliseconds since loadStartTime, which this class never assigns; for example, a
            // start of 1000 and a show at 4500 give 3500.
            long endTime = System.currentTimeMillis() - loadStartTime;
            // 曝光时长上报
            AdReportHelper.reportTimed(StringDecoder.decode(new byte[]{}, 249), String.valueOf(AdConstants.AdTypeId.TOUTIAO),
                    info.name, info.value, info.type, endTime, 0, loaded);
            AdReportHelper.reportAsync(adModel, ReportEventType.AdModel.SHOW, null);
        }

        @Override
        public void onRenderFail(View view, String errorMsg, int code) {
            // A render failure becomes a failed result carrying the SDK code mapped by CodeMapper
            // and the SDK message as the position id. The SDK ad is then destroyed, though
            // ttExpressAd still references it.
            reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO)
                    .setAdCount(CodeMapper.parseSlotCode(code)).setPosId(errorMsg).setLoaded(false));
            if (ttExpressAd != null) {
                ttExpressAd.destroy();
            }
            AdReportHelper.reportAdStats(info.type, info.value, StringDecoder.decode(new byte[]{}, 158), info.name,
                    0, 1, 2, code, errorMsg, AdConstants.AdTypeId.TOUTIAO, loaded);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Success is reported here, after rendering, not when the ad object arrives.
            reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO).setLoaded(true));

            AdReportHelper.reportAdStats(info.type, info.value, StringDecoder.decode(new byte[]{}, 93), info.name,
                    0, 1, 1, -10000, "", AdConstants.AdTypeId.TOUTIAO, loaded);
        }
    };

    /**
     * 创建原生模板视图
     */
    @Override
    public void createExpressView() {
        // Reads the current ttExpressAd, so it must run after the load callback has stored the ad;
        // earlier it passes null to the view.
        expressView = new ToutiaoNativeExpressView(context, ttExpressAd,
                info.name, info.value, info.type, this);
    }

    @Override
    public void load() {
        loadAd(null);
    }

    @Override
    public void loadFromAdData(AdData adData, long timestamp) {
        // Needs both the ad data and its style info; if either is missing, a failed result with
        // 402114 is reported and nothing is requested.
        if (adData != null && adData.getStyleInfo() != null) {
            try {
                // Set before loading so getPrice and the reports sent during this load see it as
                // loaded from ad data.
                loaded = true;
                adModel = adData;

                String bid = adModel.getStyleInfo().getAdMarkup();
                loadAd(bid);

            } catch (Exception e) {
                // Any exception from reading the markup or from the synchronous part of loadAd
                // ends here as a failed result, while loaded and adModel keep their new values.
                reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO)
                        .setPosId(StringDecoder.decode(new byte[]{}, 219))
                        .setAdCount(402114).setLoaded(false));
            }
        } else {
            reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO)
                    .setPosId(StringDecoder.decode(new byte[]{}, 105))
                    .setAdCount(402114).setLoaded(false));
        }
    }

    /**
     * 加载入口方法
     */
    public void loadAd(String bid){
        // Requires the SDK helper to be initialized and context, params and a position id to be
        // present; otherwise it reports failure 402114 and sends no request.
        if (!ToutiaoSdkHelper.isInitialized() || context == null || params == null ||
                TextUtils.isEmpty(params.getPositionId())) {
            reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO).setAdCount(402114)
                    .setPosId(StringDecoder.decode(new byte[]{}, 79))
                    .setLoaded(false));
            return;
        }

        boolean autoPlay = false;
        int videoPolicy = params.getVideoPolicy();
        // Policy 0 autoplays only when CheckUtil reports network type 100, policy 1 always
        // autoplays, and any other value never does; for example, policy 2 gives false.
        if (videoPolicy == 0) {
            autoPlay = CheckUtil.getNetworkType(context) == 100;
        } else if (videoPolicy == 1) {
            autoPlay = true;
        } else {
            autoPlay = false;
        }

        AdSlot.Builder adSlotB = new AdSlot.Builder()
                .setCodeId(params.getPositionId())
                .setIsAutoPlay(autoPlay)
                .setAdCount(1);

        // 设置bid
        if (!TextUtils.isEmpty(bid)) {
            // A null or empty bid, as passed by load, leaves the slot as a plain request.
            adSlotB.withBid(bid);
        }

        // 设置期望的模板视图宽度
        int width = getExpressViewWidth(context, params.getNativeExpressWidth());
        // Only a positive width is applied, with height passed as 0; otherwise the slot carries no
        // accepted size.
        if (width > 0) {
            adSlotB.setExpressViewAcceptedSize(width, 0);
        }

        // The callbacks below may arrive after this method returns, so the request report at its
        // end does not wait for the outcome.
        ToutiaoSdkHelper.getAdManager().createAdNative(context).loadNativeExpressAd(adSlotB.build(),
                new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO)
                                .setAdCount(CodeMapper.parseSlotCode(code)).setPosId(message).setLoaded(false));

                        AdReportHelper.reportAdStats(info.type, info.value, StringDecoder.decode(new byte[]{}, 92), info.name,
                                0, 1, 2, code, message, AdConstants.AdTypeId.TOUTIAO, loaded);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first ad is used; a null or empty list or a null first entry
                        // counts as a failed load with 402114.
                        if (ads == null || ads.size() <= 0  || ads.get(0) == null) {
                            reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.TOUTIAO)
                                    .setAdCount(402114)
                                    .setPosId(StringDecoder.decode(new byte[]{}, 65))
                                    .setLoaded(false));

                            AdReportHelper.reportAdStats(info.type, info.value,
                                    StringDecryptor.decrypt2(new byte[]{}, 0), info.name, 0, 1, 2,
                                    402114, StringDecoder.decode(new byte[]{}, 242), AdConstants.AdTypeId.TOUTIAO, loaded);
                            return;
                        }

                        ttExpressAd = ads.get(0);
                        //设置广告交互监听回调
                        ttExpressAd.setExpressInteractionListener(interactionListener);
                        // The listeners are attached before render so the render outcome reaches
                        // interactionListener.
                        bindDislike(ttExpressAd);
                        //调用 render 开始渲染广告
                        ttExpressAd.render();
                    }
                }
        );

        // 上报广告请求
        AdReportHelper.reportTimedEventSimple(info.type, info.value, StringDecryptor.decrypt2(new byte[]{}, 93), 1, 0, 1, AdConstants.AdTypeId.TOUTIAO, 1, loaded);
    }

    /**
     * 设置不感兴趣（dislike）回调
     */
    private void bindDislike(TTNativeExpressAd ad) {
        if (ad == null || context == null) {
            return;
        }

        // Only an Activity context gets a dislike callback; with any other context a dislike
        // choice produces no close event.
        if (context instanceof Activity) {
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Picking a dislike option is reported to the caller as a close of the current
                    // view.
                    if (listener != null) {
                        ((UnifiedVivoNativeExpressAdListener)listener).onAdClose(expressView);
                    }
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public int getPrice() {
        // In this class loaded becomes true only in loadFromAdData, so after a plain load this
        // returns -3001 unless the base class sets it.
        if (!loaded) {
            return -3001;
        }
        return super.getPrice();
    }
}
