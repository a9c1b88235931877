/*
 * Loads a single native express ad from an ad network SDK, renders it, forwards its lifecycle
 * events to the app's listener and reports each stage. A request begins in loadAd, which checks
 * context and parameters, sizes the container from the configured width and starts the load. When
 * ad data arrives through onAdLoaded, loadAd runs again with that data's markup. The container
 * then calls nativeAdListener: a delivered list keeps its first view and renders it, and the
 * render outcome is what reports success or failure through handleLoadResult. buildExpressView
 * wraps the kept view afterwards, and getPrice depends on the loaded flag set in onAdLoaded.
 */
package com.vivo.mobilead.unified.expressad;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.parser.AdTypeId;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.unified.base.view.expressad.NativeExpressVideoView;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.NativeAdInfo;

import java.util.List;

import vendor.adnetwork.sdk.ads.config.VideoOptions;
import adsdk.client.core.ads.nativead.NativeAdContainer;
import adsdk.client.core.ads.nativead.NativeAdSize;
import adsdk.client.core.ads.nativead.NativeAdView;
import app.util.ErrorInfo;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ExpressNativeAd extends NativeAdBase{

    /**
     * Set only by onADLoaded; stays null until an ad view has been delivered, which makes
     * buildExpressView do nothing before then.
     */
    private NativeAdView nativeAd;

    @Override
    public void loadAd() {
        // Starts a load by position id without markup.
        loadAd(null);
    }

    public void loadAd(String adMarkup) {
        // Missing context, parameters or position id end the request at once with a failed result
        // carrying code 402116, before any container is created.
        if (context == null || adParams == null || TextUtils.isEmpty(adParams.getPositionId())) {
            handleLoadResult(new NativeAdInfo().setPosition(AdTypeId.VENDOR_SDK).setAdCount(402116).setPosId(StringDecoder.decode(new byte[]{}, 237)).setLoaded(false));
            return;
        }
        // The configured width goes through dpToPx; a result of 0 or less leaves the width at -1,
        // while the height is -2 in every case.
        int expressWidth = dpToPx(context,adParams.getNativeExpressWidth());
        int expressHeight = -2;
        NativeAdSize adSize = new NativeAdSize(-1, expressHeight);
        if (expressWidth > 0) {
            adSize = new NativeAdSize(expressWidth, expressHeight);
        }
        NativeAdContainer nativeAdContainer;
        // Non-empty markup, as passed from onAdLoaded, selects the constructor that takes it;
        // otherwise the container requests by position id alone.
        if (!TextUtils.isEmpty(adMarkup)) {
            nativeAdContainer = new NativeAdContainer(context,adSize,adParams.getPositionId(),nativeAdListener,adMarkup);
        } else {
            nativeAdContainer = new NativeAdContainer(context,adSize,adParams.getPositionId(),nativeAdListener);
        }

        // Video plays muted both in the feed and on the detail page, with the autoplay policy
        // taken from the parameters.
        VideoOptions.Builder optionsBuilder = new VideoOptions.Builder();
        optionsBuilder.setAutoPlayMuted(true);
        optionsBuilder.setAutoPlayPolicy(adParams.getVideoPolicy());
        optionsBuilder.setDetailPageMuted(true);
        nativeAdContainer.setVideoOptions(optionsBuilder.build());
        nativeAdContainer.loadAd(1);
        // The request is reported right after the load starts, carrying the current loaded flag.
        AdReportHelper.reportTimedEventSimple(slotInfo.type,
                slotInfo.value,
                StringDecoder.decode(new byte[]{}, 84),
                1,
                0,
                1,
                AdTypeId.VENDOR_SDK,
                1,
                loaded);
    }

    @Override
    public void onAdLoaded(AdData adData, long loadTime) {
        // Without ad data or style info there is no markup to load, so the request fails with code
        // 402116.
        if (adData == null || adData.getStyleInfo() == null) {
            handleLoadResult(new NativeAdInfo().setPosId(StringDecryptor.decrypt(new byte[]{}, 140)).setAdCount(402116).setLoaded(false).setPosition(AdTypeId.VENDOR_SDK));
            return;
        }

        try {
            // loaded and adModel are set before the second loadAd call, so its report, the later
            // callbacks and getPrice already see this ad.
            loaded = true;
            adModel = adData;
            loadAd(adData.getStyleInfo().getAdMarkup());
        }catch (Exception e) {
            handleLoadResult(new NativeAdInfo().setPosId(StringDecoder.decode(new byte[]{}, 113)).setAdCount(402116).setLoaded(false).setPosition(AdTypeId.VENDOR_SDK));
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback exists by the time any
     * loadAd call hands it to a container.
     */
    private NativeAdContainer.NativeAdCallback nativeAdListener = new NativeAdContainer.NativeAdCallback() {
        // 广告加载回调
        public void onADLoaded(List<NativeAdView> ads) {
            // Only the first view is kept and any further views are ignored; success is reported
            // only after render() completes, in onRenderSuccess.
            if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                nativeAd = ads.get(0);
                nativeAd.render();
            } else {
                // 广告填充为空
                handleLoadResult(new NativeAdInfo().setPosId(StringDecoder.decode(new byte[]{}, 193)).setAdCount(402116).setLoaded(false).setPosition(AdTypeId.VENDOR_SDK));
                AdReportHelper.reportAdStats(slotInfo.type, slotInfo.value, StringDecryptor.decrypt(new byte[]{}, 14), slotInfo.name, 0, 1, 2, 402116, StringDecryptor.decrypt(new byte[]{}, 165) ,AdTypeId.VENDOR_SDK, loaded);
            }
        }

        // 加载广告失败回调
        @Override
        public void onNoAD(ErrorInfo error) {
            // A null error still produces a result, with code -1 and an empty message.
            int code = -1;
            String msg = "";
            if (error != null){
                code = error.getCode();
                msg = error.getMessage();
            }
            // The mapped code goes into the load result, while the stats report sends the raw code
            // and message.
            int parseCode = CodeMapper.parseErrorCode(code);
            handleLoadResult(new NativeAdInfo().setPosId(msg).setAdCount(parseCode).setLoaded(false).setPosition(AdTypeId.VENDOR_SDK));
            AdReportHelper.reportAdStats(slotInfo.type, slotInfo.value, StringDecoder.decode(new byte[]{}, 205) ,slotInfo.name, 0, 1, 2, code, msg,AdTypeId.VENDOR_SDK, loaded);
        }

        // 点击回调
        public void onADClicked(NativeAdView nativeAdView) {
            // The event is forwarded, through a cast to the express listener type, only once
            // buildExpressView has created expressView.
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClick(expressView);
            }
            // 点击上报
            AdReportHelper.reportWithChannel(StringDecoder.decode(new byte[]{}, 2), String.valueOf(AdTypeId.VENDOR_SDK), slotInfo.name, slotInfo.value, slotInfo.type, 0, false,loaded);
            AdReportHelper.reportAdInfo(adModel, ReportEventType.AdModel.CLICK, null);
        }

        // 曝光回调
        public void onADExposure(NativeAdView nativeAdView) {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdShow(expressView);
            }
            long endTime = System.currentTimeMillis();
            // Elapsed time from the inherited startTime to exposure. Example: startTime 1000 ms
            // and exposure at 1450 ms report 450.
            long costTime = endTime - startTime;

            AdReportHelper.reportTimed(StringDecoder.decode(new byte[]{}, 139),String.valueOf(AdTypeId.VENDOR_SDK), slotInfo.name, slotInfo.value, slotInfo.type, costTime, 0, loaded);
            AdReportHelper.reportAdInfo(adModel, ReportEventType.AdModel.SHOW, null);
        }

        public void onADLeftApplication(NativeAdView nativeAdView) {
            // ignore
        }

        public void onADClosed(NativeAdView nativeAdView) {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClose(expressView);
            }
        }

        public void onRenderSuccess(NativeAdView nativeAdView) {
            // The only callback that sends a load result with loaded set to true.
            handleLoadResult(new NativeAdInfo().setPosition(AdTypeId.VENDOR_SDK).setLoaded(true));
            AdReportHelper.reportAdStats(slotInfo.type, slotInfo.value, StringDecoder.decode(new byte[]{}, 175) ,slotInfo.name, 0, 1, 1, -10000, "",AdTypeId.VENDOR_SDK, loaded);
        }

        public void onRenderFail(NativeAdView nativeAdView) {
            handleLoadResult(new NativeAdInfo().setPosId(StringDecoder.decode(new byte[]{}, 232)).setAdCount(402116).setLoaded(false).setPosition(AdTypeId.VENDOR_SDK));
            // The failed view is destroyed after the failure result has been sent.
            if (nativeAdView != null){
                nativeAdView.destroy();
            }
            AdReportHelper.reportAdStats(slotInfo.type, slotInfo.value, StringDecryptor.decrypt(new byte[]{}, 75) ,slotInfo.name, 0, 1, 2, 402116, StringDecryptor.decrypt(new byte[]{}, 184),AdTypeId.VENDOR_SDK, loaded);
        }

    };

    public ExpressNativeAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void buildExpressView() {
        // Needs a view stored by onADLoaded; otherwise expressView is left as it was.
        if (nativeAd != null) {
            expressView = new NativeExpressVideoView(context, nativeAd, slotInfo.name, slotInfo.value, slotInfo.type,this);
        }
    }

    @Override
    public int getPrice() {
        // Until onAdLoaded has accepted ad data the price is -3002 instead of the base class
        // price.
        if (!loaded) {
            return -3002;
        }
        return super.getPrice();
    }
}
