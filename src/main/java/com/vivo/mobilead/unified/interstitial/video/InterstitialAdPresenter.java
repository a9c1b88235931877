/*
 * Drives one interstitial video ad inside a host Activity. The constructor creates an
 * InterstitialAdView. prepareAndShow binds the ad data and either plays the video or shows a play
 * cover. After that, the view's playback, click, close and pre-draw callbacks drive the reporting
 * and navigation. playbackState comes from the creative's show mode and picks which moment reports
 * the show: prepare, first progress, video start or pre-draw. The flags adCompleted, adLaunched,
 * pendingAdStart, finishRequested and finishOnClose are shared by the callbacks and the lifecycle
 * methods. Together they decide whether closing or returning finishes the Activity, shows the end
 * card or opens the ad page, so the host must forward onPause, onResume, onDestroy and
 * onBackPressed.
 */
package com.vivo.mobilead.unified.interstitial.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdCreative;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdViewSize;
import com.vivo.ad.model.ConfigInfo;
import com.vivo.ad.model.ContentInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ad.view.AdDialog;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.nnative.NativeAdUtils;
import com.vivo.mobilead.parser.AdTypeId;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.ComponentsListener;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdReportUtil2;
import com.vivo.mobilead.util.AdVisibilityUtils;
import com.vivo.mobilead.util.AdFlagUtil;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.ThreadUtil;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.TimeoutScheduler;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.broadcast.EventMessage;
import com.vivo.mobilead.util.broadcast.VisibilityListener;
import com.vivo.mobilead.util.broadcast.VisibilityTracker;
import com.vivo.mobilead.util.threads.SafeRunnable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Holds the state for a single show of one ad. The constructor must run before prepareAndShow,
 * because it creates the view that every later call uses.
 */
public class InterstitialAdPresenter {
    private String requestToken;
    /**
     * Stays -1 until resolveButtonText runs, then becomes 1 to 4 depending on the branch taken.
     * reportClick sends it with every detailed click report.
     */
    private int actionType = -1;
    /**
     * Passed to AdClickHandler on every click. Both paths that open the ad page set pendingAdStart
     * first, so onResume can close the Activity when the user comes back.
     */
    private AdClickHandler.ClickCallback adEventListener = new AdClickHandler.ClickCallback() {
        @Override
        public void onAdAction(AdData adData) {
            pendingAdStart = true;
            openAdPage(false, 1);
        }

        @Override
        public boolean shouldIntercept(AdData adData) {
            // Once launchAd has opened the jump url, clicks are no longer intercepted here.
            if (adLaunched) {
                return false;
            }
            AdItem item = adData.getWeightInfo();
            if (item != null && adData.isAutoJump()) {
                // Intercepts only when the target package is not installed and jump mode is 1. The
                // ad page opens instead, and returning true tells the handler the click is
                // consumed.
                if (!AdJumpHelper.isAppInstalled(activity, item.getPackageName()) && item.getJumpMode() == 1) {
                    pendingAdStart = true;
                    openAdPage(false, 1);
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Starts at 1, and validateAdInfo lowers it to 0 when required text is missing. Every show and
     * exposure report carries this value.
     */
    private int reportMode = 1;
    /**
     * Stays true when the creative is absent; otherwise bit 3 of the creative flags sets it.
     * onAdClose uses it to allow a normal close before the video completes.
     */
    private boolean skippable = true;
    private int lastState;
    private InterstitialAdView adView;
    private boolean feedbackShowing;
    /**
     * Last progress value from onPlayProgress. reportPlayProgress divides it by 1000 into whole
     * units before comparing it with the video duration.
     */
    private long playPosition;
    private String adUnitId;
    private BackUrlInfo backUrlInfo;
    private UnifiedVivoInterstitialAdListener adListener;
    private MediaListener mediaListener;
    private AdData adModel;
    private Activity activity;
    private int showScene;
    private boolean adCompleted;
    private boolean videoStartReported;
    private boolean finishOnClose;
    private long videoStartTime;
    /**
     * Set on each video start and cleared by the first positive progress in mode 1, so that mode
     * reports the show at most once per start.
     */
    private boolean autoPlayReady;
    private boolean adLaunched;
    private boolean alreadyShown;
    private boolean progressReported;
    private boolean progressReportDisabled;
    private boolean finishRequested;
    private boolean dialogShowing;
    /**
     * True while a page opened from this ad is expected to return. onResume clears it, and
     * launchAd will not open a second page while it is set.
     */
    private boolean pendingAdStart;
    // Decides when the show event is reported: 0 on prepare, 1 on first progress, 2 on video start, 3 on pre-draw
    private int playbackState;
    /**
     * Key of the delayed exposure task in TimeoutScheduler. It stays 0 until a delayed exposure is
     * scheduled, and it is later used to cancel or fire that task.
     */
    private long reportTime = 0;
    private boolean autoPlay;
    /**
     * Set when the light interaction component reports it is ready. onVideoProgress checks it to
     * decide between showing and dismissing that component.
     */
    private boolean interactionPending;

    /**
     * Receives all playback, click and close events from the view and turns them into listener
     * calls, reports and navigation.
     */
    private InterstitialAdView.AdViewCallback videoCallback = new InterstitialAdView.AdViewCallback() {
        @Override
        public void onVideoRelease() {
        }

        @Override
        public void onPlayProgress(long progress, long duration) {
            playPosition = progress;

            // Mode 1 reports the show on the first positive progress after a start. The flag is
            // cleared before reporting so later ticks skip it.
            if (playbackState == 1 && progress > 0 && autoPlayReady) {
                autoPlayReady = false;
                reportAdShow();
            }
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onBufferingUpdate(int progress) {
        }

        // Once progress reaches the creative's interaction time, the light component is either
        // shown (if it reported ready) or reported and dismissed. feedbackShowing keeps it from
        // being shown again on later ticks.
        @Override
        public void onVideoProgress(int progress) {
            if (adView == null) {
                return;
            }

            AdCreative creativeInfo = adModel.getVideoInfo();
            if (creativeInfo == null) {
                return;
            }
            // progress is compared directly with getInteractionTime, so both values must use the
            // same unit.
            if (progress >= creativeInfo.getInteractionTime()) {
                if (adView.getLightInteractiveComponents() == null) {
                    return;
                }

                if (feedbackShowing) {
                    return;
                }
                if (interactionPending) {
                    feedbackShowing = true;
                    adView.showLightComponent();
                    adView.setComponentVisible(true);
                } else {
                    AdReportHelper.reportLightComponent(adModel, adUnitId, 2);
                    adView.dismissLightComponent();
                }
            }
        }

        @Override
        public void onVideoError(int code, int what, String msg) {
            // When the error message equals a specific decoded string, the ad is also marked to
            // finish on resume. launchAd then opens the jump url, the ad page or the end card.
            if (StringDecoder.decode(new byte[]{}, 19).equals(msg)) {
                finishRequested = true;
                launchAd();
            }
            AdReportHelper.reportVideoError(adModel, 1, adUnitId, requestToken);
            // After any video error, a close goes to the finishOnClose branch in onAdClose and
            // just finishes the Activity, unless the ad has completed or is skippable.
            finishOnClose = true;
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(CodeMapper.parseStatusCode(code), msg));
            }
            reportPlayProgress(StringDecryptor.decrypt2(new byte[]{}, 140));
        }

        @Override
        public void onClick(View clicked, AdRequestParams params, boolean fromPos, boolean isDirect) {
            // Registers the visibility callback on every click; onDestroy unregisters it.
            VisibilityTracker.register(adModel, feedbackCallback);
            if (isDirect) {
                boolean sensitive = AdVisibilityUtils.isClickSensitive(adModel);
                // Precedence groups this as (listener present and click sensitive) or light
                // component showing. Direct clicks that match neither are dropped without any
                // report.
                if (adListener != null && sensitive || feedbackShowing) {
                    params.setAutoClick(false).setButtonClick(false).setAdUnitId(adUnitId).setRequestToken(requestToken)
                            .setBackUrlInfo(backUrlInfo).setRenderType(1).setShowScene(showScene)
                            .setHitArea(1)
                            .setClickAreaType(3);
                    // Keeps the handler result so reportClick can attach it as the click result.
                    lastState = AdClickHandler
                            .handleAdClickWithCallback(activity, adModel, params, adEventListener);
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                    reportClick(params, false);
                }
                return;
            }
            if (activity != null) {
                // A click counts as a button click only when clickPart is 2.
                params.setAutoClick(false).setButtonClick(params.clickPart == 2).setAdUnitId(adUnitId)
                        .setRequestToken(requestToken)
                        .setBackUrlInfo(backUrlInfo).setRenderType(1).setShowScene(showScene);
                lastState = AdClickHandler
                        .handleAdClickWithCallback(activity, adModel, params, adEventListener);
                reportClick(params, fromPos);
            }
            // The listener is told about the click even when activity is null and nothing was
            // handled.
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onVideoStart() {
            // In mode 0 the exposure was already reported by prepareAndShow, so only the
            // listener's onAdShow is sent here.
            if (playbackState == 0) {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }
            // The video start report is sent on every call, but the VIDEO_START model event only
            // the first time.
            AdReportHelper.reportVideoStart(adModel, adUnitId, requestToken, String.valueOf(AdTypeId.INTERSTITIAL));
            if (!videoStartReported) {
                videoStartReported = true;
                AdReportUtil2
                        .reportEvent(adModel, ReportEventType.AdModel.VIDEO_START, adUnitId);
            }
            // Mode 2 reports the full show on every video start.
            if (playbackState == 2) {
                reportAdShow();
            }

            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            // Start time is read later by reportPlayProgress; autoPlayReady arms the one-time mode
            // 1 report.
            videoStartTime = System.currentTimeMillis();
            autoPlayReady = true;
        }

        @Override
        public void onVideoCompletion() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            // On completion the full duration is reported as both the progress and the total, with
            // flag 1.
            AdReportHelper.reportVideoProgress(adModel, adView.getDuration(), adView.getDuration(),
                    1, adUnitId, requestToken);
            if (!adCompleted) {
                adCompleted = true;
                AdReportUtil2
                        .reportEvent(adModel, ReportEventType.AdModel.VIDEO_COMPLETE, adUnitId);
            }
            // After completion, launchAd opens the jump url, the ad page for auto-jump ads, or the
            // end card.
            launchAd();
            reportPlayProgress(StringDecoder.decode(new byte[]{}, 221));
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        // Has three outcomes. If the ad completed or is skippable, it reports the close and
        // finishes. After an error, it only finishes. Otherwise it marks the ad completed and
        // opens the ad page or the end card, so the next close takes the first branch.
        @Override
        public void onAdClose() {
            if (adCompleted || skippable) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
                AdReportHelper.reportAdClose(adModel, adUnitId);
                if (activity != null) {
                    activity.finish();
                }
            } else if (finishOnClose) {
                if (activity != null) {
                    activity.finish();
                }
            } else {
                adCompleted = true;

                if (adModel.isAutoJump()) {
                    pendingAdStart = true;
                    openAdPage(true, 2);
                } else {
                    fillAdViews();
                    // Reports the position at close with flag 0, then the close itself with that
                    // position.
                    AdReportHelper.reportVideoProgress(adModel, adView.getCurrentPosition(), adView.getDuration(),
                            0, adUnitId, requestToken);
                    AdReportHelper.reportVideoClose(adModel, adUnitId, requestToken,
                            1,
                            adView.getCurrentPosition(), 7,
                            "", adView.getMaterialStyle(), null
                    );
                    // Drops any delayed exposure that has not fired yet, since the video is
                    // replaced by the end card.
                    TimeoutScheduler.getInstance().cancel(reportTime);
                }
            }
            reportPlayProgress(StringDecryptor.decrypt2(new byte[]{}, 237));
        }
    };

    private void setupFeedback() {
        adView.setFeedBackShowListener(feedbackShowListener);
        adView.setFeedBackDismissListener(feedbackDismissListener);
        adView.initFeedbackView();
    }

    /**
     * Builds the end card from the ad data. Image and icon bitmaps come from DiskCache, with a
     * bundled drawable used when the icon is missing. For adType 2 or 12, the weight info also
     * supplies the ratio and download count.
     */
    private void fillAdViews() {
        int adType = adModel.getAdType();
        String clickUrl = AdInfoUtils2
                .getClickUrl(adModel);
        String title = AdInfoUtils2
                .getTitle(adModel);
        String iconUrl = adModel.getIconUrl();
        AdItem actionItem = adModel.getWeightInfo();
        adModel.getAdSlotInfo();
        String imageUrl = AdInfoUtils2
                .getImageUrl(adModel);
        boolean isApp = AdVisibilityUtils
                .isApp(adModel);
        boolean isShadow = AdFlagUtil.isShadowEnabled(adModel);
        boolean isIcon = AdFlagUtil.isIconEnabled(adModel);
        boolean skipCachedImage = false;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Image urls ending in a certain suffix skip the disk cache, leaving imageBitmap null
            // for showEndCard.
            skipCachedImage = imageUrl.endsWith(StringDecoder.decode(new byte[]{}, 187));
        }
        Bitmap imageBitmap = null;
        if (!skipCachedImage) {
            imageBitmap = DiskCache.getInstance().getBitmap(imageUrl);
        }
        Bitmap iconBitmap = DiskCache.getInstance().getBitmap(iconUrl);

        if (iconBitmap == null) {
            iconBitmap = DrawableLoader.loadBitmap(activity, StringDecryptor.decrypt2(new byte[]{}, 67));
        }
        String dpUrl = "";
        // Stays -1 with an empty url for other ad types, or when there is no weight info.
        float dpLink = -1f;
        if (adType == 2 || adType == 12) {
            if (actionItem != null) {
                dpLink = actionItem.getRatio();
                dpUrl = actionItem.getDownloadCount();
            }
        }

        adView.showEndCard(iconBitmap, imageBitmap, clickUrl, title, dpLink, dpUrl,
                adModel, adModel.getAdLogo(), adModel.getAdMarkText(), adModel.getAdTag(),
                isApp, isShadow, isIcon, imageUrl
        );
    }

    /**
     * resolveButtonText also sets actionType, so this call in prepareAndShow must come before any
     * click is reported.
     */
    private void bindActionButton() {
        adView.setActionButton(resolveButtonText(), dialogCallback, adUnitId);
    }

    // Marks the report as incomplete when title, click url or button text is missing
    private void validateAdInfo() {
        if (adModel == null) {
            return;
        }
        int adType = adModel.getAdType();
        String clickUrl = AdInfoUtils2.getClickUrl(adModel);
        String title = AdInfoUtils2.getTitle(adModel);
        String text = "";
        ContentInfo startInfo = adModel.getWeightInfo();
        ContentInfo endInfo = adModel.getAdSlotInfo();

        // Which text is required depends on the ad. App types 2 and 12, quick apps and auto-jump
        // ads use the weight info name, type 8 uses the slot info name, and all others use the
        // description.
        if (adType == 2 || adModel.isQuickApp()
                || adModel.isAutoJump() || adType == 12) {
            if (startInfo != null) {
                text = startInfo.getName();
            }
        } else if (adType == 8) {
            if (endInfo != null) {
                text = endInfo.getName();
            }
        } else {
            text = adModel.getDesc();
        }
        // For example, a valid url and text but an empty title still sets reportMode to 0.
        if (TextUtils.isEmpty(clickUrl) ||
                TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(text)) {
            reportMode = 0;
        }
    }

    /**
     * With a jump url, opens it in a web view and marks the config as jumped. Otherwise it opens
     * the ad page for auto-jump ads, or shows the end card.
     */
    private void launchAd() {
        if (activity == null) {
            return;
        }
        if (adModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(adModel.getJumpUrl())) {
            // Makes onResume consider finishing, and stops shouldIntercept from capturing clicks.
            adLaunched = true;
            AdJumpHelper
                    .openWebView(activity, adModel, false, true, backUrlInfo,
                            adUnitId, -1, 1, showScene, false, "", -1, false, 2);
            ConfigInfo configInfo = adModel.getConfig();
            if (configInfo != null) {
                configInfo.setJumped(true);
            }
        } else {
            // A page start is already pending, so nothing more is opened.
            if (pendingAdStart) {
                return;
            }
            if (adModel.isAutoJump()) {
                pendingAdStart = true;
                openAdPage(true, 2);
            } else {
                fillAdViews();
            }
        }
    }

    /**
     * Sends the pre-show report at once. The exposure and exposure-area reports go either
     * immediately or after the creative's exposure delay, through a task keyed by reportTime.
     */
    private void reportExposure() {
        AdReportHelper.reportPreShow(adModel, reportMode, adUnitId, requestToken,
                String.valueOf(AdTypeId.INTERSTITIAL), 1, adView.getMaterialStyle());
        CreativeInfo creativeInfo = adModel.getCreative();
        if (creativeInfo == null || creativeInfo.getExposureDelay() == 0) {
            AdReportHelper.reportExposure(adModel, reportMode, adUnitId, requestToken,
                    String.valueOf(AdTypeId.INTERSTITIAL), 1, adView.getMaterialStyle(),
                    Integer.MAX_VALUE,
                    -1);
            // The four bound values go in order as the exposure area of the view.
            int[] visibleInfo = AdViewUtils.getGlobalBounds(adView);
            AdReportUtil2.reportExposureArea(adModel,
                    ReportEventType.AdModel.SHOW, visibleInfo[0],
                    visibleInfo[1], visibleInfo[2], visibleInfo[3], adUnitId);
        } else {
            // The same timestamp becomes the scheduler key and both the model's timestamp and its
            // show time.
            reportTime = System.currentTimeMillis();
            adModel.setTimeStamp(reportTime);
            adModel.setShowTime(reportTime);
            TimeoutScheduler.getInstance().schedule(reportTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdReportHelper.reportExposure(adModel, reportMode, adUnitId, requestToken,
                            String.valueOf(AdTypeId.INTERSTITIAL), 1, adView.getMaterialStyle(),
                            Integer.MAX_VALUE,
                            -1);

                    int[] visibleInfo = AdViewUtils.getGlobalBounds(adView);
                    AdReportUtil2.reportExposureArea(adModel,
                            ReportEventType.AdModel.SHOW, visibleInfo[0],
                            visibleInfo[1], visibleInfo[2], visibleInfo[3], adUnitId);
                }
            }, creativeInfo.getExposureDelay(), adModel);
        }
    }

    /**
     * Runs once per show; alreadyShown is reset only by onDestroy. Listeners and data are bound to
     * the view before playback starts.
     */
    public void prepareAndShow() {
        if (adModel == null) {
            return;
        }
        if (alreadyShown) {
            return;
        }

        // The style type is set before bindData so the view receives it with the data.
        adModel.setStyleType(42);
        adView.setLightComponentsListener(lightComponentsListener);
        adView.setCallback(videoCallback);

        adView.bindData(adModel, autoPlay);
        CreativeInfo creativeInfo = null;
        int switchType = 1;
        if (adModel.getCreative() != null) {
            creativeInfo = adModel.getCreative();
            switchType = creativeInfo.getVideoMode();
            playbackState = creativeInfo.getShowMode();
        }
        // Plays at once on network type 1, or whenever the video mode is not 2. For example, video
        // mode 2 on any other network shows the play cover instead.
        if (CheckUtil.getNetType(AppManager.getInstance().getContext()) == 1 || switchType != 2) {
            adView.play();
        } else {
            adView.showPlayCover();
        }

        bindActionButton();
        setupFeedback();

        // In mode 0 the exposure is reported at prepare time rather than from a playback event.
        if (playbackState == 0) {
            reportExposure();
        }

        alreadyShown = true;
    }

    /**
     * Bridges the light interaction component to the video callback and the feedbackShowing and
     * interactionPending flags.
     */
    private final ComponentsListener lightComponentsListener = new ComponentsListener() {

        @Override
        public void onComponentReady() {
            interactionPending = true;
        }

        @Override
        public void onComponentDismiss() {
            if (adView == null) {
                return;
            }
            feedbackShowing = false;
            // The view change is posted to the main thread through ThreadUtil, and adView is
            // checked again when it runs.
            ThreadUtil.postToMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    if (adView == null) {
                        return;
                    }
                    adView.dismissLightComponent();
                }
            });
        }

        @Override
        public void onComponentClick(final int type, final AdRequestParams params) {
            ThreadUtil.postToMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Type 1 maps to click area 3 and fromPos true; any other type maps to area 2.
                    int clkAreaType = 2;
                    if (type == 1) {
                        clkAreaType = 3;
                    }
                    if (videoCallback != null) {
                        params.setDownRawX(-999)
                                .setDownRawY(-999)
                                .setUpRawX(-999)
                                .setUpRawY(-999)
                                .setClickRatioX(0.0)
                                .setClickRatioY(0.0)
                                .setClickAreaType(clkAreaType)
                                .setHitArea(1);
                        // Passing isDirect false sends the click through the normal handler path
                        // in onClick, whatever the click sensitivity.
                        videoCallback.onClick(adView, params, type == 1, false);
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(int progress) {

        }
    };

    /**
     * Always consumes the back press. The first press closes a showing light component, and any
     * other press is passed to the view's handleBack.
     */
    public boolean onBackPressed() {
        if (feedbackShowing) {
            feedbackShowing = false;
            adView.dismissLightComponent();
            return true;
        }
        if (adView != null) {
            adView.handleBack();
        }
        return true;
    }

    public View getView() {
        return adView;
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Cancels a pending delayed exposure, releases the view, resets the show flags so
     * prepareAndShow could run again, and unregisters the visibility callback.
     */
    public void onDestroy() {
        TimeoutScheduler.getInstance().cancel(reportTime);

        if (adView != null) {
            adView.destroy();
        }
        progressReportDisabled = false;
        adCompleted = false;
        alreadyShown = false;
        adLaunched = false;
        VisibilityTracker.unregister(adModel);
    }

    public void onResume() {
        // Playback is not resumed while a dialog is showing, so the video stays paused behind it.
        if (adView != null && !dialogShowing) {
            adView.resume();
        }

        // On return from a launched page, pendingAdStart is always cleared. The Activity finishes
        // only if the ad completed or an error asked for it; for example, a click mid-video
        // followed by a return just resumes playback.
        if (adLaunched || pendingAdStart) {
            pendingAdStart = false;
            if (adCompleted || finishRequested) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Sends the click event with the view size and touch points, then the detailed report with
     * lastState and actionType. It then fires any pending delayed exposure through triggerTimeout
     * on reportTime.
     */
    private void reportClick(AdRequestParams params, boolean fromPos) {
        AdViewSize viewSize = new AdViewSize(adModel.getAdDetail());
        viewSize.setWidth(params.width);
        viewSize.setHeight(params.height);

        AdReportUtil2.reportClickEvent(adModel,
                ReportEventType.AdModel.CLICK, params.downX, params.downY, params.upX, params.upY,
                -999, -999,
                -999, -999, viewSize, adUnitId, params.triggerType
        );

        params.setClickResult(lastState).setAdUnitId(adUnitId).setRequestToken(requestToken).setRenderType(1);

        AdReportHelper.reportClick(adModel,
                actionType,
                params, String.valueOf(AdTypeId.INTERSTITIAL), fromPos, "", adView.getMaterialStyle()
        );

        TimeoutScheduler.getInstance().triggerTimeout(reportTime);
    }

    /**
     * Works like reportExposure but also calls the listener's onAdShow and sends playbackState as
     * the last argument. It then notifies NativeAdUtils that the ad was shown.
     */
    private void reportAdShow() {
        if (adListener != null) {
            adListener.onAdShow();
        }
        AdReportHelper.reportShow(adModel, reportMode, adUnitId, requestToken,
                String.valueOf(AdTypeId.INTERSTITIAL), 1, adView.getMaterialStyle(),
                Integer.MAX_VALUE,
                playbackState);
        CreativeInfo creativeInfo = adModel.getCreative();
        if (creativeInfo == null || creativeInfo.getExposureDelay() == 0) {
            AdReportHelper.reportExposure(adModel, reportMode, adUnitId, requestToken,
                    String.valueOf(AdTypeId.INTERSTITIAL), 1, adView.getMaterialStyle(),
                    Integer.MAX_VALUE,
                    playbackState);
            int[] visibleInfo = AdViewUtils.getGlobalBounds(adView);
            AdReportUtil2.reportExposureArea(adModel,
                    ReportEventType.AdModel.SHOW, visibleInfo[0],
                    visibleInfo[1], visibleInfo[2], visibleInfo[3], adUnitId);
        } else {
            reportTime = System.currentTimeMillis();
            adModel.setTimeStamp(reportTime);
            adModel.setShowTime(reportTime);
            TimeoutScheduler.getInstance().schedule(reportTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdReportHelper.reportExposure(adModel, reportMode, adUnitId, requestToken,
                            String.valueOf(AdTypeId.INTERSTITIAL), 1, adView.getMaterialStyle(),
                            Integer.MAX_VALUE,
                            playbackState);
                    int[] visibleInfo = AdViewUtils.getGlobalBounds(adView);
                    AdReportUtil2.reportExposureArea(adModel,
                            ReportEventType.AdModel.SHOW, visibleInfo[0],
                            visibleInfo[1], visibleInfo[2], visibleInfo[3], adUnitId);
                }
            }, creativeInfo.getExposureDelay(), adModel);
        }
        NativeAdUtils.notifyAdShow();
    }

    /**
     * reviewEnable is true after an error or completion. The extra string switches to a second
     * decoded value only when the ad completed without an error. The current video position is
     * passed to the page.
     */
    private void openAdPage(boolean launchLate, int source) {
        String extra = StringDecoder.decode(new byte[]{}, 17);
        int currentProgress = 0;
        boolean reviewEnable = finishOnClose || adCompleted;

        if (adCompleted && !finishOnClose) {
            extra = StringDecoder.decode(new byte[]{}, 108);
        }
        if (adView != null) {
            currentProgress = adView.getCurrentPosition();
        }

        AdJumpHelper.openWebView(activity, adModel, false, false, backUrlInfo, adUnitId, -1, 1, showScene,
                reviewEnable, extra, currentProgress,
                launchLate, source);
    }

    /**
     * Picks the button label and sets actionType. Web, deeplink and mini-program ads, or ads
     * without weight info, get 3. Installed apps get 2, or 3 when the track action type is 1.
     * Quick apps that are not installed get 4, and other apps that are not installed get 1.
     */
    private String resolveButtonText() {
        String buttonText;
        if (adModel.isWebLinkAd() || adModel.isDeepLinkAd() || adModel.isMiniProgramAd()) {
            buttonText = StringDecoder.decode(new byte[]{}, 226);
            actionType = 3;
            return buttonText;
        }

        AdItem actionInfo = adModel.getWeightInfo();
        if (actionInfo != null) {
            if (adModel.isQuickApp()) {
                if (AdJumpHelper.isAppInstalled(activity, actionInfo.getQuickAppPackage())) {
                    buttonText = StringDecryptor.decrypt2(new byte[]{}, 179);
                    actionType = 2;
                } else {
                    buttonText = StringDecoder.decode(new byte[]{}, 215);
                    actionType = 4;
                }
            } else {
                if (AdJumpHelper.isAppInstalled(activity, actionInfo.getPackageName())) {
                    ActionInfo button = adModel.getTrackInfo();
                    if (button != null && 1 == button.getActionType()) {
                        buttonText = StringDecryptor.decrypt2(new byte[]{}, 168);
                        actionType = 3;
                    } else {
                        buttonText = StringDecoder.decode(new byte[]{}, 202);
                        actionType = 2;
                    }
                } else {
                    CreativeInfo creativeInfo = adModel.getCreative();
                    buttonText = StringDecryptor.decrypt2(new byte[]{}, 251);
                    // For an app that is not installed, the ad's own non-empty button text
                    // replaces the default when custom buttons are enabled for the creative.
                    if (AdInfoUtils2.isCustomButtonEnabled(creativeInfo) &&
                            creativeInfo != null) {
                        String custom = adModel.getButtonText();
                        if (!TextUtils.isEmpty(custom)) {
                            buttonText = custom;
                        }
                    }
                    actionType = 1;
                }
            }
        } else {
            buttonText = StringDecoder.decode(new byte[]{}, 86);
            actionType = 3;
        }
        return buttonText;
    }

    /**
     * Reports at most one play event, and only when the video info has a non-zero duration and
     * playback reached its end. For example, 14500 gives 14, and 14+1 > 15 is false; 15000 gives
     * 15, and 16 > 15 is true.
     */
    private void reportPlayProgress(String errCode) {
        int playTime = (int) (playPosition / 1000L);
        boolean reportModeMatch = false;
        boolean durationExceeded = false;
        AdCreative videoInfo = adModel.getVideoInfo();
        if (videoInfo != null) {
            reportModeMatch = true;
            int videoTime = (int) adModel.getVideoInfo().getDuration();
            if (playTime + 1 > videoTime && videoTime != 0) {
                durationExceeded = true;
            }
        }
        if (!progressReportDisabled) {
            if (reportModeMatch && durationExceeded) {
                if (!progressReported) {
                    progressReported = true;
                    AdReportUtil2.reportPlayEvent(adModel,
                            ReportEventType.AdModel.CLICK, adUnitId,
                            2, String.valueOf(playTime + 1),
                            String.valueOf(videoStartTime), String.valueOf(System.currentTimeMillis()),
                            errCode, null);
                }
            }
        }
    }

    /**
     * Registered on each click; it passes visibility events to VisibilityTracker with this ad and
     * activity.
     */
    private final VisibilityListener feedbackCallback = new VisibilityListener() {
        @Override
        public void onEvent(EventMessage msg) {
            VisibilityTracker.handleEvent(msg, adModel, activity);
        }
    };

    /**
     * The feedback dialog pauses the video while shown. dialogShowing stops onResume from
     * restarting playback behind it.
     */
    private DialogInterface.OnShowListener feedbackShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (adView != null) {
                adView.pause();
            }
            dialogShowing = true;
        }
    };

    /**
     * Resumes playback and clears the flag when the feedback dialog closes.
     */
    private DialogInterface.OnDismissListener feedbackDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (adView != null) {
                adView.resume();
            }
            dialogShowing = false;
        }
    };

    /**
     * Mode 3 reports the show from the view's pre-draw callback, on each call in that mode.
     */
    private InterstitialAdView.PreDrawListener preDrawCallback = new InterstitialAdView.PreDrawListener() {
        @Override
        public void onPreDraw() {
            if (playbackState == 3) {
                reportAdShow();
            }
        }
    };

    /**
     * Given to the action button in bindActionButton; it pauses and resumes the video around the
     * button's dialog in the same way as the feedback listeners.
     */
    private AdDialog.DialogListener dialogCallback = new AdDialog.DialogListener() {
        @Override
        public void dismiss() {
            dialogShowing = false;
            if (adView != null) {
                adView.resume();
            }
        }

        @Override
        public void onShow() {
            dialogShowing = true;
            if (adView != null) {
                adView.pause();
            }
        }
    };

    public InterstitialAdPresenter(@NonNull Activity activity, @NonNull AdData adData,
                                   String adUnitId, String requestToken, BackUrlInfo backUrlInfo, int showScene,
                                   UnifiedVivoInterstitialAdListener listener,
                                   MediaListener mediaListener) {
        // The view is created first so the pre-draw listener is attached before anything can draw.
        adView = new InterstitialAdView(activity, adUnitId);
        adView.setOnPreDrawCallback(preDrawCallback);
        this.adListener = listener;
        this.mediaListener = mediaListener;
        this.activity = activity;
        this.adModel = adData;
        this.adUnitId = adUnitId;
        this.requestToken = requestToken;
        this.backUrlInfo = backUrlInfo;
        this.showScene = showScene;
        if (adData != null) {
            if (adData.getCreative() != null) {
                // Bit 3 of the creative flags decides whether the ad can be closed before
                // completion.
                this.skippable = AdJumpHelper.bitAt(adData.getCreative().getFlags(), 3) == 1;
            }
            autoPlay = adData.hasCover();
        }

        // Runs after the fields are assigned, because it reads adModel.
        validateAdInfo();
        // Stores the current progressReportDisabled value in the shared config under a decoded
        // key.
        AdConfigManager.getInstance().putBoolean(StringDecoder.decode(new byte[]{}, 173), progressReportDisabled);
    }
}
