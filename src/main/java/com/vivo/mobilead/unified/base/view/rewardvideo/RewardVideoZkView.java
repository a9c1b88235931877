/*
 * Extends the base reward video view with an end page that ZkViewSDK renders from the file cached
 * for the ad's banner URL. showZkView loads that page and hides the video, countdown, bottom bar
 * and overlays when the video completes. It also runs on close or skip when the creative's
 * end-page flag is 1. From then on, zkLoaded routes mute, pause, resume and close to the ZkViewSDK
 * view instead of the base player. Clicks inside the page arrive through ZkActionCallBack, and a
 * download button may be added. Both paths build AdRequestParams, run AdClickHandler, report
 * through handleClick and notify the reward listener, sharing rewardMode, rewardVerified and
 * videoCompleted with the base class.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdData;
import com.vivo.ad.view.AdTouchHost;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.player.PlayerBase;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.adinfo.AdInfoView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdReportUtil2;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.TimeoutScheduler;
import com.wrapper.ZkViewSDK;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 激励视频卡片视图  
 */
public class RewardVideoZkView extends BaseVideoAdView {
 
    /**
     * Result of AdJumpHelper.bitAt on the creative flags with index 2, set in bindAd. When it is
     * 1, showZkView adds the download button.
     */
    private int showDownloadFlag;
 
    /**
     * Result of AdJumpHelper.bitAt with index 1. When it is 1, close and skip can open the end
     * page before the video ends.
     */
    private int endPageFlag;
 
    /**
     * Created on the first setDownloadVisible(true) and reused after that.
     */
    private AdInfoView downloadButton;

    /**
     * A full-size holder added before super.addContainer, so views the base class adds afterwards
     * draw over it.
     */
    private RelativeLayout zkContainer;
    private View zkView;
    /**
     * Set whenever showZkView runs, even if loading returned null, which switches mute, pause,
     * resume and close to the end-page paths.
     */
    private boolean zkLoaded = false;

    public RewardVideoZkView(Context context) {
        this(context, null);
    }

    public RewardVideoZkView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RewardVideoZkView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Receives events from the ZkViewSDK page. Only the click and load-result callbacks do
     * anything, and every other event is ignored.
     */
    class ZkActionCallBack implements ZkViewSDK.ActionCallBack {
        ZkActionCallBack() {
        }

        @Override
        public void doAction(Map map, String str, ZkViewSDK.Event event, String str2, int i, Map map2) {
        }

        @Override
        public void doAdClick(Map map, String str, ZkViewSDK.Event event, int i, String str2, int i2, Map map2) {
            // In reward mode 1 a click first goes through handleRewardClick. The AdClickHandler
            // result is stored in the params before reporting. Raw coordinates are set to -999 and
            // the ratios to 0, while x and y come from the event's down point. Any exception is
            // caught and printed.
            try {
                if (RewardVideoZkView.this.rewardMode == 1) {
                    RewardVideoZkView.this.handleRewardClick();
                }
                AdRequestParams clickParams = new AdRequestParams();
                clickParams.setButtonClick(false).setAdUnitId(RewardVideoZkView.this.sourceTag).setRequestToken(RewardVideoZkView.this.adData.getChannel()).setBackUrlInfo(RewardVideoZkView.this.backUrlInfo).setShowScene(RewardVideoZkView.this.clickScene).setClickAreaType(RewardVideoZkView.this.clickMode);
                int clickResult = AdClickHandler.handleAdClick(RewardVideoZkView.this.getContext(), RewardVideoZkView.this.adData, clickParams);
                // Click type 6 and trigger type 1 set this page click apart from the download
                // button, which uses 5 and 2.
                clickParams.setClickType(6).setRawX(-999).setRawY(-999).setX(event.downX).setY(event.downY).setClickRatioX(0.0d).setClickRatioY(0.0d).setClickResult(clickResult).setTriggerType(1).setSourceType(ReportEventType.AdSourceType.CLICK);
                RewardVideoZkView.this.handleClick(clickParams, false, "");
                if (RewardVideoZkView.this.rewardListener != null) {
                    RewardVideoZkView.this.rewardListener.onAdClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void doOtherAction(Map map, String str, ZkViewSDK.Event event, int i, Map map2) {
        }

        @Override
        public void onLoadFailed(Map map, String str, Map map2) {
            // Shows the close control and makes it tappable so the user can leave, sends error
            // 402140 to the media listener, and reports through reportAdClick with 0 and 402135.
            RewardVideoZkView.this.controlBar.showClose();
            RewardVideoZkView.this.controlBar.setCloseClickable(true);
            if (RewardVideoZkView.this.mediaListener != null) {
                RewardVideoZkView.this.mediaListener.onVideoError(new VivoAdError(402140, StringDecryptor.decrypt2(new byte[] {}
,146)));
            }
            AdReportHelper.reportAdClick(RewardVideoZkView.this.adData, StringDecryptor.decrypt2(new byte[] {}
,0), RewardVideoZkView.this.adData.getApiUrl(), StringDecryptor.decrypt2(new byte[] {}
,160), 0, 402135);
        }

        @Override
        public void onLoadSuccess(Map map, String str, int i, Map map2) {
            // The same report call, passed 1 and 0 here.
            AdReportHelper.reportAdClick(RewardVideoZkView.this.adData, StringDecoder.decode(new byte[] {89}
,96), RewardVideoZkView.this.adData.getApiUrl(), StringDecryptor.decrypt2(new byte[] {}
,196), 1, 0);
        }

        @Override
        public void onSceneExpose(Map map, String str, String str2, int i, Map map2) {
        }

        @Override
        public void onVideoPause(Map map, String str, int i, int i2, int i3, Map map2) {
        }

        @Override
        public void onVideoPlayEnd(Map map, String str, int i, int i2, int i3, Map map2) {
        }

        @Override
        public void onVideoProgress(Map map, String str, int i, int i2, int i3, Map map2) {
        }

        @Override
        public void onVideoStart(Map map, String str, int i, int i2, Map map2) {
        }

        @Override
        public void preLoadInfo(Map map, Map map2) {
        }
    }

    private final ZkViewSDK.ActionCallBack actionCallBack = new ZkActionCallBack();

    @Override
    public void addContainer() {
        addView(this.zkContainer = new RelativeLayout(this.hostContext), new RelativeLayout.LayoutParams(-1, -1));
        super.addContainer();
    }

    @Override
    public void bindAd(AdData adData, BackUrlInfo backUrlInfo, String str, int i, int i1) {
        super.bindAd(adData, backUrlInfo, str, i, i1);
        // A creative object that is null leaves both flags at 0, so there is no download button
        // and no early end page.
        if (adData.getCreative() != null) {
            int flags = adData.getCreative().getFlags();
            this.showDownloadFlag = AdJumpHelper.bitAt(flags, 2);
            this.endPageFlag = AdJumpHelper.bitAt(flags, 1);
        }
    }

    @Override
    public void releaseView() {
        ZkViewSDK.getInstance().release(this.zkView);
        super.releaseView();
    }

    @Override
    public void setMediaListener(MediaListener listener) {
        super.setMediaListener(listener);
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        super.setRewardVideoAdListener(listener);
    }

    /**
     * Detaches the base overlays before the end page is shown. extraView is removed from whatever
     * parent holds it, which need not be this view.
     */
    private void removeOverlayViews() {
        if (this.overlayView != null) {
            removeView(this.overlayView);
        }
        if (this.cardView != null) {
            removeView(this.cardView);
        }
        if (this.bannerView != null) {
            removeView(this.bannerView);
        }
        if (this.extraView != null && this.extraView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.extraView.getParent()).removeView(this.extraView);
        }
    }

    /**
     * loadFullView is called only when the host is an Activity. If zkView is still null
     * afterwards, error 402129 goes to the media listener, and the steps after that run either
     * way.
     */
    private void showZkView() {
        String url = this.adData.getBannerInfo().getUrl();
        String filePath = DiskCache.getInstance().getFilePath(url);
        if (this.hostContext instanceof Activity) {
            this.zkView = ZkViewSDK.getInstance().loadFullView((Activity) this.hostContext, this.hostContext.getApplicationContext(), filePath, true, null, 0, null, this.actionCallBack);
        }
        if (this.zkView != null) {
            this.zkContainer.addView(this.zkView, new RelativeLayout.LayoutParams(-1, -1));
        } else if (this.mediaListener != null) {
            this.mediaListener.onVideoError(new VivoAdError(402129, StringDecryptor.decrypt2(new byte[] {}
,217)));
        }
        // Marked loaded even when loading failed.
        this.zkLoaded = true;
        hideVideoView();
        hideCountdown();
        hideBottomBar();
        removeOverlayViews();
        // Mode 0 shows close at once. In mode 1 with the video completed, updateRewardProgress
        // gets the player duration, so a duration of 30000 passes 30000, and 0 is passed with no
        // player.
        if (this.rewardMode == 0) {
            this.controlBar.showClose();
        }
        if (this.videoCompleted && this.rewardMode == 1) {
            PlayerBase playerBase = this.player;
            updateRewardProgress(playerBase != null ? playerBase.getDuration() : 0);
        }
        this.controlBar.setCloseClickable(true);
        this.controlBar.setMuteClickable(true);
        this.controlBar.setMuteUi(this.muted);
        this.controlBar.setMute(0);
        this.controlBar.refresh();
        if (this.appInfoView != null) {
            removeView(this.appInfoView);
        }
        if (AdModelChecker.isValidAd(this.adData)) {
            this.controlBar.showAdSource(this.sourceTag);
        }
        // Resumes the page and applies the current muted value, so the page's media matches the
        // mute control.
        ZkViewSDK.getInstance().resume(this.zkView);
        ZkViewSDK.getInstance().setVideoMute(this.zkView, this.muted);
        if (this.showDownloadFlag == 1) {
            setDownloadVisible(true);
        }
    }

    /**
     * Passing true creates the button once, hiding the touch host first, and then makes it visible
     * (0). Passing false only sets an existing button to GONE (8). The bottom margin is 86 dp when
     * the banner code is 2, else 126 dp, which at density 2.0 is about 172 px against 252 px.
     */
    private void setDownloadVisible(boolean params) {
        if (params) {
            if (this.downloadButton == null && getContext() != null) {
                Context context = getContext();
                AdTouchHost touchHost = this.touchHost;
                if (touchHost != null) {
                    touchHost.hide();
                }

                this.downloadButton = new AdInfoView(this.getContext());
                this.downloadButton.bindAd(this.adData, context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(11);
                layoutParams.addRule(12);
                if (this.adData != null && this.adData.getBannerInfo() != null && this.adData.getBannerInfo().getCode() == 2) {
                    layoutParams.bottomMargin = DisplayUtils.dipToPx(context, 86.0F);
                } else {
                    layoutParams.bottomMargin = DisplayUtils.dipToPx(context, 126.0F);
                }

                this.downloadButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.addView(this.downloadButton, layoutParams);
                this.downloadButton.setDownloadListener(new WidgetClickListener() {
                    @Override
                    public void onWidgetClick(View view, AdRequestParams clickParams) {
                        // Same flow as doAdClick, but the click is marked as a button click with
                        // show scene 1, click type 5 and trigger type 2. Its result is stored in
                        // the shared clickResult field.
                        if (RewardVideoZkView.this.rewardMode == 1) {
                            RewardVideoZkView.this.handleRewardClick();
                        }

                        clickParams.setButtonClick(true).setAdUnitId(RewardVideoZkView.this.sourceTag).setRequestToken(RewardVideoZkView.this.adData.getChannel()).setBackUrlInfo(RewardVideoZkView.this.backUrlInfo).setShowScene(1).setClickType(5).setClickRatioX(0.0D).setClickRatioY(0.0D).setTriggerType(2).setClickAreaType(RewardVideoZkView.this.clickMode);
                        RewardVideoZkView.this.clickResult = AdClickHandler.handleAdClick(RewardVideoZkView.this.getContext(), RewardVideoZkView.this.adData, clickParams);
                        RewardVideoZkView.this.handleClick(clickParams, false, "");
                        if (RewardVideoZkView.this.rewardListener != null) {
                            RewardVideoZkView.this.rewardListener.onAdClick();
                        }

                    }
                });
            }

            if (this.downloadButton != null && this.downloadButton.getVisibility() != 0) {
                this.downloadButton.setVisibility(0);
            }
        } else if (this.downloadButton != null && this.downloadButton.getVisibility() != 8) {
            this.downloadButton.setVisibility(8);
        }

    }

    /**
     * After the first start the base class handles this. Before that, startPlayback runs only
     * while the end page is not loaded.
     */
    @Override
    public void onPlayStart() {
        if (this.playStarted) {
            super.onPlayStart();
        } else if (!this.zkLoaded) {
            this.startPlayback();
        }

    }

    @Override
    public void onPlayProgress(long params) {
        super.onPlayProgress(params);
    }

    @Override
    public void onPlayCompleted() {
        if (this.mediaListener != null) {
            this.mediaListener.onVideoCompletion();
        }

        // The duration is reported as both progress and total, and it is 0 with no player.
        int duration = this.player == null ? 0 : this.player.getDuration();
        AdReportHelper.reportVideoProgress(this.adData, duration, duration, 1, this.sourceTag, this.adData.getChannel());
        // VIDEO_COMPLETE is reported only once, even if completion fires again.
        if (!this.videoCompleted) {
            this.videoCompleted = true;
            AdReportUtil2.reportEvent(this.adData, ReportEventType.AdModel.VIDEO_COMPLETE, this.sourceTag);
        }

        this.hideCountdown();
        // Only mode 0 grants the reward here, and only once.
        if (this.rewardMode == 0 && !this.rewardVerified) {
            this.rewardVerified = true;
            if (this.rewardListener != null) {
                this.rewardListener.onRewardVerify();
            }
        }

        // Every completion ends by calling showZkView.
        this.showZkView();
    }

    /**
     * Once the page is loaded, the flag is flipped here and applied to the page rather than to the
     * player.
     */
    @Override
    public void toggleMute() {
        if (this.zkLoaded) {
            this.muted = !this.muted;
            ZkViewSDK.getInstance().setVideoMute(this.zkView, this.muted);
        } else {
            super.toggleMute();
        }

    }

    /**
     * With the page loaded, mode 1 without a verified reward asks for confirmation. Otherwise it
     * notifies close, reports it with the current position and code 7, cancels the timeout and
     * finishes an Activity host. Before any end page, with endPageFlag 1, a verified reward opens
     * the page and an unverified one asks for confirmation. Every other case uses the base close.
     */
    @Override
    public void onCloseClicked() {
        if (this.zkLoaded) {
            if (this.rewardMode == 1 && !this.rewardVerified) {
                this.controlBar.showCloseConfirm();
                return;
            }

            if (this.rewardListener != null) {
                this.rewardListener.onAdClose();
            }

            int position = this.player == null ? 0 : this.player.getCurrentPosition();
            AdReportHelper.reportAdClose(this.adData, this.sourceTag, this.adData.getChannel(), 1, position, 7);
            TimeoutScheduler.getInstance().cancel(this.timeoutToken);
            if (this.getContext() instanceof Activity) {
                ((Activity)this.getContext()).finish();
            }
        } else if (!this.endPageShown && this.endPageFlag == 1) {
            if (this.rewardVerified) {
                this.showZkView();
            } else {
                this.controlBar.showCloseConfirm();
            }
        } else {
            super.onCloseClicked();
        }

    }

    @Override
    public void onSkipAction() {
        // Skip opens the end page only in mode 0 with endPageFlag 1 and no end page shown yet.
        if (!this.endPageShown && this.endPageFlag == 1 && this.rewardMode == 0) {
            this.showZkView();
        } else {
            super.onSkipAction();
        }

    }

    @Override
    public void onPauseView() {
        // The page is muted while paused, and onResumeView restores the muted value.
        if (this.zkLoaded) {
            ZkViewSDK.getInstance().pause(this.zkView);
            ZkViewSDK.getInstance().setVideoMute(this.zkView, true);
        } else {
            super.onPauseView();
        }

    }

    @Override
    public void onResumeView() {
        // Nothing resumes while viewStopped is set.
        if (!this.viewStopped) {
            if (this.zkLoaded) {
                ZkViewSDK.getInstance().resume(this.zkView);
                ZkViewSDK.getInstance().setVideoMute(this.zkView, this.muted);
            } else {
                super.onResumeView();
            }
        }

    }
}
