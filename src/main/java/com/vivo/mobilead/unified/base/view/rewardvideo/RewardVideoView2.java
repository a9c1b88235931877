/*
 * Extends RewardVideoView with an end-card phase that follows video completion or, when allowed,
 * an early close. bindAd reads two flags from the creative's retry value: one decides whether an
 * AdInfoView overlay appears, the other whether an early close on a non-playable ad goes to the
 * end card or an interaction dialog. Once endCardShown is set, back, pause, resume and skip take
 * end-card paths: video resumes with the saved mute state, pause mutes, and skip reports the close
 * and finishes the host Activity. Before that, most callbacks defer to the parent.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.AdViewParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType.AdModel;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.adinfo.AdInfoView;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdReportUtil2;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.TimeoutScheduler;

public class RewardVideoView2 extends RewardVideoView {
    /**
     * Set from bindAd; 1 makes showEndCard display the AdInfoView overlay.
     */
    private int endCardFlag;
    /**
     * Set from bindAd; 1, with a non-playable ad and no earlier skip, routes skip and end-card
     * close into this class's end-card flow.
     */
    private int closeFlag;
    /**
     * Set only by showEndCard and never cleared here; switches back, pause, resume and skip to
     * end-card behaviour.
     */
    private boolean endCardShown = false;
    /**
     * Created lazily on first display and reused afterwards.
     */
    private AdInfoView endCardView;

    public RewardVideoView2(Context context, AdViewParams adModel, int videoMode) {
        super(context, adModel, videoMode);
    }

    /**
     * Enters the end-card state: tears down current playback and the end view, shows the video
     * view again and resumes it with the saved mute setting, hides the bottom info, and adds the
     * overlay when endCardFlag is 1. endCardShown is set first so later lifecycle calls take the
     * end-card paths.
     */
    private void showEndCard() {
        endCardShown = true;
        releaseVideoView();
        stopPlayback();
        hideEndView();
        controller.showVideoView();
        controller.resumeVideo();
        controller.setVideoSound(muted);
        if (bottomInfoView != null) {
            bottomInfoView.setVisibility(2);
        }
        if (endCardFlag == 1) {
            setEndCardVisible(true);
        }
    }

    /**
     * The first show stops any landing view, binds the ad, anchors the overlay bottom-right and
     * registers its click handler; later calls only toggle visibility.
     */
    private void setEndCardVisible(final boolean show) {
        if (show) {
            if (endCardView == null && getContext() != null) {
                Context localContext = getContext();
                if (landingView != null) {
                    landingView.stop();
                }
                endCardView = new AdInfoView(getContext());
                endCardView.bindAd(adModel, localContext);
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Banner code 2 puts the overlay 86dip from the bottom; any other or missing
                // banner uses 126dip.
                if (adModel != null && adModel.getBannerInfo() != null
                    && adModel.getBannerInfo().getCode() == 2) {
                    rLp.bottomMargin = DisplayUtils.dipToPx(localContext, 86);
                } else {
                    rLp.bottomMargin = DisplayUtils.dipToPx(localContext, 126);
                }
                endCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(endCardView, rLp);
                endCardView.setDownloadListener(new WidgetClickListener() {
                    @Override
                    public void onClick(View view, AdRequestParams params) {
                        // Marks the click as a manual end-card click with zero click ratios and
                        // fixed scene, source and ad type values, plus this view's request ids,
                        // back-url info and position.
                        params.setAutoClick(false).setEndCardClick(true).setAdUnitId(requestId).setRequestToken(adKey).setBackUrlInfo(backUrlInfo)
                            .setClickRatioX(0.0)
                            .setClickRatioY(0.0)
                            .setShowScene(5)
                            .setSource(2)
                            .setAdType(1)
                            .setAdPosition(adPosition);
                        // The handler's result is stored and copied into params before reporting,
                        // so the report carries the click outcome.
                        lastResultCode = AdClickHandler.handleAdClick(getContext(), adModel, params);
                        params.setClickResult(lastResultCode);
                        reportAdClick(params, false, "", -1);
                        if (rewardListener != null) {
                            rewardListener.onAdClick();
                        }
                    }
                });
            }
            if (endCardView != null && endCardView.getVisibility() != VISIBLE) {
                endCardView.setVisibility(VISIBLE);
            }
        } else {
            if (endCardView != null && endCardView.getVisibility() != GONE) {
                endCardView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void bindAd(AdData adModel, BackUrlInfo backUrlInfo, String requestId, int winnerECPM, int channel) {
        // The parent binds first; with a null creative the flags keep their earlier values, 0 on a
        // fresh view, which disables the overlay and the early-close end card.
        super.bindAd(adModel, backUrlInfo, requestId, winnerECPM, channel);
        final CreativeInfo creativeInfo = adModel.getCreative();
        if (creativeInfo == null) {
            return;
        }
        int f = creativeInfo.getMaxRetry();
        // Both flags come from AdJumpHelper.bitAt at positions 2 and 1 of getMaxRetry() and are
        // compared against 1 elsewhere.
        endCardFlag = AdJumpHelper.bitAt(f, 2);
        closeFlag = AdJumpHelper.bitAt(f, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once the end card is up, back does nothing here and the parent is not called.
        if (!endCardShown) {
            showCloseHint();
        }
    }

    @Override
    public void onPause() {
        // On the end card the video is paused and muted instead of running the parent's pause
        // handling.
        if (endCardShown) {
            controller.pauseVideo();
            controller.setVideoSound(true);
        } else {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        // While a dialog is showing nothing resumes; with the end card up, sound returns to the
        // saved mute state.
        if (dialogShown) {
            return;
        }
        if (endCardShown) {
            if (controller != null) {
                controller.resumeVideo();
                controller.setVideoSound(muted);
            }
        } else {
            super.onResume();
        }
    }

    @Override
    public void onVideoFinished() {
        // Completion handling runs here only when the user has not skipped; otherwise the parent
        // handles it.
        if (!skipClicked) {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            // The reported play time is the player's duration, falling back to the stored duration
            // when the player is gone.
            int videoPlayTime;
            if (videoView == null) {
                videoPlayTime = (int) duration;
            } else {
                videoPlayTime = videoView.getDuration();
            }

            AdReportHelper
                .reportVideoProgress(adModel, (int) playPosition, videoPlayTime, 1, requestId, adKey);
            // videoFinished and rewarded guard the completion exposure and reward callback so each
            // fires at most once, even if completion arrives again.
            if (!videoFinished) {
                videoFinished = true;
                AdReportUtil2.reportExposureBySource(adModel,
                    AdModel.VIDEO_COMPLETE, requestId);
            }
            stopPlayback();

            if (!rewarded) {
                rewarded = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
            }
            showSkipControls();
            showEndCard();
        } else {
            super.onVideoFinished();
        }
    }

    @Override
    public void onSkip() {
        // Skip on the end card acts as close: notify the listener, report the close with the
        // current position from the player or the stored one, cancel the timeout keyed by
        // startTime and finish the host Activity.
        if (endCardShown) {
            if (rewardListener != null) {
                rewardListener.onAdClose();
            }
            int videoPlayTime;
            if (videoView == null) {
                videoPlayTime = (int) playPosition;
            } else {
                videoPlayTime = videoView.getCurrentPosition();
            }
            AdReportHelper
                .reportAdClose(adModel, requestId, adKey, 1, videoPlayTime, 7);
            TimeoutScheduler.getInstance().cancel(startTime);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else {
            if (!isPlayable && !skipClicked && closeFlag == 1) {
                if (rewarded) { // 已完成视频激励
                    showEndCard();
                } else { // 点击关闭弹出提示框
                    showInteractDialog();
                }
            } else {
                super.onSkip();
            }
        }
    }

    @Override
    public void onEndCardClose() {
        // Same condition as the early-close branch of onSkip, but the end card is shown here
        // without checking rewarded.
        if (!isPlayable && !skipClicked && closeFlag == 1) {
            showEndCard();
        } else {
            super.onEndCardClose();
        }
    }
}
