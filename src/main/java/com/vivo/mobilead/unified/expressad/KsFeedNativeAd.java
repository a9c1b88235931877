/*
 * Adapts a single Kuaishou feed ad, loaded through KsAdSDK's load manager, to the NativeAdBase
 * contract. loadAd starts a plain load and load(AdData) starts a bidding load with the ad markup,
 * and both go through loadBidFeed. That method builds a KsScene, registers a listener that keeps
 * the first usable ad in feedAd and reports each outcome through notifyLoadResult, then reports
 * the request. After a successful load, bindFeedView sets video playback and wraps the SDK view in
 * expressView. interactionListener then forwards clicks, shows and dislikes to adListener and
 * reports them.
 */
package com.vivo.mobilead.unified.expressad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.unified.base.view.expressad.ExpressFeedView;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.NativeAdInfo;
import com.vivo.mobilead.util.SdkUtils;

import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class KsFeedNativeAd extends NativeAdBase {

    private KsFeedAd feedAd;

    public KsFeedNativeAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    /**
     * A null or empty adm gives a plain load, while a non-empty one is attached as the bid
     * response. If the SDK is not ready, or the context, params or position id is missing, the
     * method reports failure code 402130 and returns before any request is made.
     */
    public void loadBidFeed(String adm) {
        if (!SdkUtils.isSdkReady() || context == null || params == null || TextUtils.isEmpty(params.getPositionId())) {
            notifyLoadResult(new NativeAdInfo()
                    .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
                    .setAdCount(402130)
                    .setPosId(StringDecryptor.decode(new byte[]{}, 139))
                    .setLoaded(false)
            );
            return;
        }
        try {
            // A non-numeric position id makes parseLong throw, and the catch below reports code
            // 402130. On that path, and on any other exception before the call returns, no request
            // report is sent.
            long posId = Long.parseLong(params.getPositionId());
            KsScene.Builder builder = new KsScene.Builder(posId);
            // Markup is attached only when present, so loadAd, which passes null, builds a scene
            // from the position id alone.
            if (!TextUtils.isEmpty(adm)) {
                builder.setBidResponseV2(adm);
            }
            KsAdSDK.getLoadManager()
                    .loadConfigFeedAd(builder.build(), new KsLoadManager.FeedAdListener() {
                        @Override
                        public void onError(int i, final String message) {
                            // The SDK error code is mapped through CodeMapper for the load result,
                            // and the SDK message goes into the posId field. The response report
                            // instead carries the raw code i together with the message.
                            notifyLoadResult(new NativeAdInfo()
                                    .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
                                    .setAdCount(CodeMapper.parseAdCode(i))
                                    .setPosId(message)
                                    .setLoaded(false));
                            AdReportHelper.reportResponse(
                                    reportInfo.type,
                                    reportInfo.value,
                                    StringDecryptor.decode(new byte[]{}, 167),
                                    reportInfo.name,
                                    0,
                                    1,
                                    2,
                                    i,
                                    message,
                                    AdConstants.AdTypeId.KUAISHOU,
                                    bidding);
                        }

                        @Override
                        public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                            // Only the first list element is used, and only if it is non-null and
                            // returns a view for this context; any further elements are ignored.
                            // getFeedView is called again later in bindFeedView.
                            if (list != null && list.size() > 0 && list.get(0) != null && (list.get(0)).getFeedView(context) != null) {
                                // feedAd is assigned only on this success path, and bindFeedView
                                // does nothing while it is still null.
                                feedAd = list.get(0);
                                notifyLoadResult(new NativeAdInfo()
                                        .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
                                        .setLoaded(true));
                                AdReportHelper.reportResponse(
                                        reportInfo.type,
                                        reportInfo.value,
                                        StringDecryptor.decode(new byte[]{}, 46),
                                        reportInfo.name,
                                        0,
                                        1,
                                        1,
                                        -10000,
                                        "",
                                        AdConstants.AdTypeId.KUAISHOU,
                                        bidding);
                                return;
                            }
                            // An empty or null list, a null first entry, or a first ad without a
                            // view all end here. Each is reported as a failed load with code
                            // 402130, and the response report uses the same code.
                            notifyLoadResult(new NativeAdInfo()
                                    .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
                                    .setAdCount(402130)
                                    .setPosId(StringDecryptor.decode(new byte[]{}, 227))
                                    .setLoaded(false));
                            AdReportHelper.reportResponse(
                                    reportInfo.type,
                                    reportInfo.value,
                                    StringDecoder.decode(new byte[]{}, 105),
                                    reportInfo.name,
                                    0,
                                    1,
                                    2,
                                    402130,
                                    StringDecoder.decode(new byte[]{}, 112),
                                    AdConstants.AdTypeId.KUAISHOU,
                                    bidding);

                        }
                    });
            // The request is reported only after loadConfigFeedAd has returned without throwing.
            AdReportHelper.reportRequest(
                    reportInfo.type,
                    reportInfo.value,
                    StringDecoder.decode(new byte[]{}, 229),
                    1,
                    0, 1,
                    AdConstants.AdTypeId.KUAISHOU.intValue(),
                    1,
                    bidding);
        } catch (Exception e) {
            notifyLoadResult(new NativeAdInfo()
                    .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
                    .setAdCount(402130)
                    .setPosId(StringDecryptor.decode(new byte[]{}, 118))
                    .setLoaded(false)
            );
        }
    }

    @Override
    public int getPrice() {
        // A price is only available for bidding loads
        if (bidding) {
            return super.getPrice();
        }
        // This value is returned whenever bidding is false, for example after loadAd on an
        // instance that never went through load(AdData).
        return -3003;
    }

    @Override
    public void bindFeedView() {
        // Without a loaded ad or a view, the method returns silently and leaves expressView as it
        // was, so the interaction callbacks below skip adListener.
        if (this.feedAd != null) {
            View view = feedAd.getFeedView(context);
            if (view != null) {
                boolean isAutoPlay;
                int autoPlayPolicy = params.getVideoPolicy();
                // Policy 0 decides by the current network type, policy 1 always plays
                if (autoPlayPolicy == 0) {
                    // Under policy 0, playback starts automatically only when CheckUtil reports
                    // network type 100; every other type gives false.
                    isAutoPlay = CheckUtil.getNetworkType(context) == 100;
                } else {
                    // Policy 1 gives true; every other non-zero value, such as 2, disables
                    // automatic playback.
                    isAutoPlay = autoPlayPolicy == 1;
                }
                // Sound is always off, and only the start-on-data-flow flag depends on the policy
                // computed above.
                KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(false)
                        .dataFlowAutoStart(isAutoPlay)
                        .build();
                feedAd.setVideoPlayConfig(config);
                // The listener is attached before expressView is created, so callbacks fired while
                // the view is laid out still reach this adapter.
                this.feedAd.setAdInteractionListener(interactionListener);
                // expressView is the object passed to adListener in every interaction callback.
                expressView = new ExpressFeedView(context, view, this);
            }
        }
    }

    /**
     * The callbacks read reportInfo, startTime, adData and bidding from the base class at call
     * time, so they reflect the most recent load.
     */
    private KsFeedAd.AdInteractionListener interactionListener = new KsFeedAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            // Forwarding needs both a listener and a bound view, but the click is reported either
            // way.
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClick(expressView);
            }
            AdReportHelper.reportClick(
                    StringDecryptor.decode(new byte[]{}, 132),
                    String.valueOf(AdConstants.AdTypeId.KUAISHOU),
                    reportInfo.name,
                    reportInfo.value,
                    reportInfo.type,
                    0,
                    false,
                    bidding);
            AdReportHelper.reportEvent(
                    adData,
                    ReportEventType.AdModel.CLICK,
                    null);
        }

        @Override
        public void onAdShow() {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdShow(expressView);
            }
            // The reported duration is the time from startTime to the show; for example, a
            // startTime of 1000 and a show at 1800 give 800 ms.
            AdReportHelper.reportShow(
                    StringDecryptor.decode(new byte[]{}, 21),
                    String.valueOf(AdConstants.AdTypeId.KUAISHOU),
                    reportInfo.name,
                    reportInfo.value,
                    reportInfo.type,
                    System.currentTimeMillis() - startTime,
                    0,
                    bidding);
            AdReportHelper.reportEvent(
                    adData,
                    ReportEventType.AdModel.SHOW,
                    null);
        }

        @Override
        public void onDislikeClicked() {
            // A dislike is forwarded as a close even when expressView is null, and nothing is
            // reported for it.
            if (adListener != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClose(expressView);
            }
        }

        // Download tip dialog events are accepted but have no effect.
        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

    };

    @Override
    public void loadAd() {
        // Leaves the bidding flag unchanged, so a prior load(AdData) still affects getPrice and
        // the reports.
        loadBidFeed(null);
    }

    @Override
    public void load(AdData adData, long timeStamp) {
        // Missing ad data or style info fails immediately with code 402130, and no request is
        // reported.
        if (adData == null || adData.getStyleInfo() == null) {
            notifyLoadResult(new NativeAdInfo()
                    .setPosId(StringDecryptor.decode(new byte[]{}, 160))
                    .setAdCount(402130)
                    .setLoaded(false)
                    .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
            );
            return;
        }
        try {
            // bidding and adData are set before loading, so the load and interaction reports and
            // getPrice see this load as a bid.
            this.bidding = true;
            this.adData = adData;
            loadBidFeed(adData.getStyleInfo().getAdMarkup());
        } catch (Exception e) {
            // loadBidFeed catches its own exceptions, so this handler covers failures that occur
            // before it is called, such as in reading the ad markup.
            notifyLoadResult(new NativeAdInfo()
                    .setPosId(StringDecryptor.decode(new byte[]{}, 53))
                    .setAdCount(402130)
                    .setLoaded(false)
                    .setTemplateId(AdConstants.AdTypeId.KUAISHOU)
            );
        }
    }
}
