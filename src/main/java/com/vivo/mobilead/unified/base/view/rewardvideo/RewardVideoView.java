package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.ad.feedback.AdFeedbackDialog;
import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdViewSize;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ad.model.PermissionInfo;
import com.vivo.ad.view.AdDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.model.VafTemplate;
import com.vivo.mobilead.nnative.NativeAdUtils;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.player.MediaCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.unified.base.lottie.ActionListener;
import com.vivo.mobilead.unified.base.lottie.interact.InteractVideoView;
import com.vivo.mobilead.unified.base.lottie.interact.LottieView;
import com.vivo.mobilead.unified.base.lottie.interact.NativeFrameImage;
import com.vivo.mobilead.unified.base.lottie.interact.NativeTextView;
import com.vivo.mobilead.unified.base.lottie.interact.RatingView;
import com.vivo.mobilead.unified.base.sizing.VafLayoutUtils;
import com.vivo.mobilead.unified.base.view.AdCloseHintView;
import com.vivo.mobilead.unified.base.view.AdDefaultDialog;
import com.vivo.mobilead.unified.base.view.AdTemplateDialog;
import com.vivo.mobilead.unified.base.view.dialog.BaseAdDialog;
import com.vivo.mobilead.unified.base.view.dialog.callback.OnDialogClickListener;
import com.vivo.mobilead.unified.base.view.dialog.model.ClickInfo;
import com.vivo.mobilead.unified.base.view.floating.AdCardController;
import com.vivo.mobilead.unified.base.view.floating.WebCallback;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.AdFlagUtil;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdReportUtil2;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.CommonUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TimeoutScheduler;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class RewardVideoView extends RewardBaseView implements IEventProcessor, ActionListener {

    /**
     * Template child found by name in bindVaf. showEndView and hideEndView switch it between
     * visibility states 1 and 2, and handleDownloadClick and showEndCard hide it.
     */
    public ViewBase endView;
    /**
     * Lottie view from the template. It supplies sessionId and routes its clicks back through the
     * ActionListener methods; onDestroy reads its touch and gesture values for the location
     * report.
     */
    public LottieView landingView;
    /**
     * Set in bindVaf and nulled by releaseVideoView. After that, every position and duration read
     * falls back to the playPosition and duration fields.
     */
    public InteractVideoView videoView;
    public NativeTextView bottomInfoView;
    private NativeImage iconImage;
    private NativeText titleText;
    private NativeImage actionImage;
    public NativeFrameImage guideView;
    private NativeText skipText;
    private NativeLine dividerLine;
    private NativeText countdownText;
    /**
     * Starts as a default dialog and is replaced in bindAd by a template dialog or a fresh default
     * dialog, depending on the creative.
     */
    private BaseAdDialog<AdData> adViewContainer;
    public AdCardController controller;

    public boolean isPlayable;
    /**
     * Raw screen coordinates of the most recent touch, kept by dispatchTouchEvent and used by
     * handleAdClick in place of whatever coordinates the caller passed.
     */
    private int lastTouchX;
    private int lastTouchY;
    public MediaListener mediaListener;
    public boolean videoFinished;
    public long playPosition;
    public long duration;
    /**
     * Bound to the main looper, so work posted from the progress executor thread and the delayed
     * click-text runnable runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdCloseHintView mAdCloseHintView;
    /**
     * Set when playback could not continue: on a video error that passes CheckUtil, or on an info
     * event that arrives while the window lacks focus. onWindowFocusChanged or onResume consumes
     * it once.
     */
    private boolean pendingResume;
    /**
     * Position captured at the moment of a video error. onResume seeks back to it after stopping
     * the view.
     */
    private long savedProgress;
    private String sessionId;
    /**
     * Once true, the reward paths (onProgress, onVideoStart, onVideoFinished, verifyReward) skip
     * onRewardVerify, so the listener is told at most once through them.
     */
    public volatile boolean rewarded;
    private boolean isVertical;
    /**
     * When false, bindVaf disables the video view's controls.
     */
    private boolean allowSkip = true;
    public String adKey;
    public AdData adModel;
    public int adPosition;
    public BackUrlInfo backUrlInfo;
    private String creativeId;
    public boolean muted;
    /**
     * Gates the mute-toggle action in process(). stopPlayback sets it back to true.
     */
    private boolean clickable = true;
    /**
     * Set by the page-error callback when the ad is not vertical. While it is true, showEndCard
     * hides the close button instead of showing the click text at once.
     */
    private boolean autoSkipShown;
    /**
     * Percent of the total length after which the skip or countdown controls appear. bindAd
     * overwrites it from the creative's refresh rate.
     */
    private int skipPercent = 80;
    /**
     * onProgress runs the stall check on every Nth progress callback. bindAd overwrites it from
     * the creative, and it must stay above zero because it is used as a modulus.
     */
    private int checkInterval = 5;
    /**
     * Playback seconds needed for the reward. With 0, onVideoStart grants it as soon as playback
     * begins.
     */
    private int rewardSeconds = 30;
    /**
     * Counts progress callbacks, so that the stall check runs only when it is a multiple of
     * checkInterval.
     */
    private int progressTicks;
    /**
     * Playback position recorded at the previous stall check. It starts at 0, so the first check
     * compares against the very beginning of the video.
     */
    private long lastPosition;
    /**
     * Seconds shown at the start of the countdown: the shorter of the video length and
     * rewardSeconds, computed in refreshCountdown.
     */
    private int countdownSeconds;
    /**
     * Result code returned by the last AdClickHandler call in performClick. It is copied into
     * later click reports.
     */
    public int lastResultCode;
    /**
     * Tracks window focus so that onVideoInfo starts the video only when the window is focused and
     * otherwise leaves pendingResume for onWindowFocusChanged.
     */
    private boolean windowFocused;
    public String requestId;
    /**
     * Becomes true once playback passes the skip threshold or after an error. handleBackPress then
     * shows the interact dialog instead of ending playback.
     */
    private boolean skipReady;
    /**
     * Show mode taken from the creative, and forced to 0 by startVideo unless the ad style is 9
     * and a creative id exists. Mode 0 sends onAdShow at video start and an exposure report from
     * the progress timer. Mode 1 sends reportAdShow from the timer, mode 2 at video start, and
     * mode 3 on the first pre-draw.
     */
    private int playState;
    /**
     * A new single-thread executor is created on every video start. It is shut down by its own
     * task or by stopPlayback.
     */
    private ScheduledExecutorService progressExecutor;
    /**
     * True while any of this view's dialogs is showing; onResume does nothing while it is set.
     */
    public boolean dialogShown;
    public boolean skipClicked;
    /**
     * Seconds from the creative's close delay. showEndCard waits this long before showing the
     * controller's click text.
     */
    private long skipDelaySeconds;
    /**
     * While false, process() swallows every template event. bindAd clears it, and it is set again
     * on prepare, on error, and 500 ms after playback nears its end.
     */
    private boolean timerRunning;
    /**
     * Guarantees the video-end report is sent only once even if onVideoStop fires repeatedly.
     */
    private boolean playEndReported;
    /**
     * Set when the controller's page finishes loading. showEndCard uses it to decide whether the
     * click text can appear immediately.
     */
    private boolean hasEndCard;
    /**
     * Read from bit 3 of the creative flags in bindAd. It selects which branch handleBackPress
     * takes.
     */
    public boolean isEndAd;

    private AdDialog rewardDialog;
    /**
     * Bridges the reward dialog's callbacks to the shared pause and resume handling.
     */
    private AdDialog.DialogListener dialogListener = new AdDialog.DialogListener() {
        @Override
        public void dismiss() {
            onDialogDismissed();
        }

        @Override
        public void onShow() {
            onDialogShown();
        }
    };

    /**
     * Show and dismiss listeners for framework dialogs: the interact dialog and the feedback
     * dialog. They pause and resume playback the same way dialogListener does.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            onDialogShown();
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismissed();
        }
    };

    /**
     * One-shot listener. It removes itself on the first pre-draw, so the show report for mode 3
     * runs once per attach. It returns true so the frame still draws.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            if (playState == 3) {
                reportAdShow();
            }
            return true;
        }
    };

    public UnifiedVivoRewardVideoAdListener rewardListener;

    private boolean paused;
    public long startTime;
    private boolean startReported;
    private boolean finishing;
    private boolean adClicked;
    private boolean rewardPending;

    /**
     * Click callback handed to AdClickHandler by performClick and handleButtonClick.
     */
    private AdClickHandler.ClickCallback callback = new AdClickHandler.ClickCallback() {
        @Override
        public boolean shouldIntercept(AdData adData) {
            if (isPlayable) {
                showEndCard(false, 1);
                return true;
            }

            if (adData.isVideoType()) {
                rewardPending = true;
                openWebPage(false, 1);
                return true;
            }

            AdItem adItem = adData.getWeightInfo();
            if (isPlayable && adItem != null && adItem.getCategory() == 1) {
                showEndCard(false, 1);
                return true;
            }

            if (adItem != null && adItem.getCategory() == 1 && adData.isVideoType()
                    && !AdJumpHelper.isAppInstalled(hostContext, adItem.getPackageName())) {
                rewardPending = true;
                openWebPage(false, 1);
                return true;
            }
            return false;
        }

        @Override
        public void onAdAction(AdData adData) {
            if (isPlayable) {
                showEndCard(false, 1);
            } else {
                openWebPage(false, 1);
            }
        }
    };

    /**
     * Playback callbacks that drive reward, countdown, stall detection and the video reports.
     */
    public MediaCallback videoListener = new MediaCallback() {

        // Ensures the runnable that restarts the event timer is posted only once near the end of
        // the video.
        public boolean delayScheduled = false;
        public Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                startTimer();
            }
        };

        @Override
        public void onVideoCompletion() {
            onVideoFinished();
        }

        @Override
        public void onVideoError(int errorCode, int extra, String message) {
            // Marks the ad skippable and paused. handleBackPress then offers the interact dialog,
            // onResume returns early, and the skip controls replace the countdown.
            skipReady = true;
            paused = true;
            startTimer();
            showSkipControls();
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(CodeMapper.parseStatusCode(errorCode), message));
            }
            if (videoView != null) {
                savedProgress = videoView.getLastPosition();
            }
            // Keeps the last position so that a later resume can seek back to it.
            if (CheckUtil.check(getContext())) {
                pendingResume = true;
            }
            AdReportHelper.reportVideoError(adModel, 1, requestId, adKey);
        }

        @Override
        public void onVideoPrepared() {
            // Recomputes the countdown from the real duration, shows it in full (current value 0),
            // and re-enables template events.
            refreshCountdown();
            updateCountdownText(countdownSeconds, 0L);
            startTimer();
        }

        @Override
        public void onVideoInfo(int extra) {
            // A nonzero info extra starts the video when the window has focus. Otherwise the start
            // is deferred through pendingResume to onWindowFocusChanged.
            if (videoView != null && extra != 0) {
                if (windowFocused) {
                    videoView.start();
                } else {
                    pendingResume = true;
                }
            }
        }

        @Override
        public void onProgress(long duration, long total) {
            playPosition = duration;
            RewardVideoView.this.duration = total;
            // Near the end, template events are blocked and re-enabled 500 ms later. For example,
            // with total 30000 and position 29600, the 400 ms left is within the limit.
            if (total - duration <= 500L) {
                stopTimer();
                if (!delayScheduled) {
                    delayScheduled = true;
                    postDelayed(timerRunnable, 500L);
                }
            }

            progressTicks++;
            // With checkInterval 5, this runs on callbacks 5, 10, 15 and so on. If the position
            // moved less than 1000 ms since the previous check, playback stops, error 40221 is
            // reported, the view shows an error and the end flow begins.
            if (progressTicks % checkInterval == 0) {
                // Playback counts as stalled when the position barely moved since the last check
                if (Math.abs(lastPosition - duration) < 1000L) {
                    stopPlayback();
                    if (mediaListener != null) {
                        mediaListener.onVideoError(
                                new VivoAdError(40221, StringDecryptor.decrypt(new byte[]{}, 0)));
                    }
                    if (videoView != null) {
                        videoView.showError();
                    }
                    handleDownloadClick(adModel);
                    return;
                }
                // Only updated when the check passes, so the next check compares against this
                // position.
                lastPosition = duration;
            }
            // Integer seconds are compared, so with rewardSeconds 30 the reward fires at the first
            // callback whose position is 30000 ms or more.
            if (!rewarded && duration / 1000L >= rewardSeconds) {
                rewarded = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                showSkipControls();
            }

            // Remaining seconds are countdownSeconds minus elapsed whole seconds; for example 30
            // minus 12 shows 18.
            if (!rewarded) {
                updateCountdownText(countdownSeconds, duration / 1000L);
            }

            // One second is added before the ratio test. With total 60000 and skipPercent 80,
            // position 47001 gives 48001/60000 = 0.80002 > 0.8 and makes the ad skippable. The
            // skip controls appear if the reward is already granted, otherwise the countdown.
            if (!skipReady && ((float) (duration + 1000L) / total) > skipPercent / 100f) {
                skipReady = true;
                if (rewarded) {
                    showSkipControls();
                } else {
                    showCountdown();
                }
            }
        }

        @Override
        public void onVideoStop() {
            if (!playEndReported) {
                playEndReported = true;
                // Played time falls back to 0 once the video view has been released.
                long playedTime = videoView == null ? 0L : videoView.getPlayedTime();
                AdReportHelper.reportVideoEnd(adModel, requestId, adKey, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO),
                        playedTime, creativeId);
            }
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoStart() {
            if (videoView != null) {
                videoView.onPlayStarted();
            }
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }
            // In show mode 0 the listener's onAdShow fires here on each start; the exposure report
            // comes later from the progress timer.
            if (playState == 0) {
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
            }
            // A zero reward time grants the reward the moment playback starts.
            if (!rewarded && rewardSeconds == 0) {
                rewarded = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                showSkipControls();
            }

            // The start report is sent on every start callback, while the VIDEO_START event below
            // is guarded to fire once.
            AdReportHelper.reportVideoStart(adModel, requestId, adKey, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO));

            if (!startReported) {
                startReported = true;
                AdReportUtil2.reportEvent(adModel, ReportEventType.AdModel.VIDEO_START, requestId);
            }

            if (playState == 2) {
                RewardVideoView.this.reportAdShow();
            }

            // Shows the close hint and starts polling for the first nonzero position, which
            // triggers the show or exposure report for modes 0 and 1.
            showTipView();
            startProgressTimer();
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }
    };
    private Context hostContext;
    private VafTemplate vafTemplate;
    private int adType;

    /**
     * isVertical is true only for ad type 45. The default dialog and the card controller are
     * created here so that they exist before bindAd replaces or configures them.
     */
    public RewardVideoView(Context context, VafTemplate vafTemplate, int adType) {
        super(context);
        this.hostContext = context;
        this.vafTemplate = vafTemplate;
        this.adType = adType;
        this.isVertical = adType == 45;
        this.mAdCloseHintView = new AdCloseHintView(context);
        this.adViewContainer = new AdDefaultDialog(context);
        this.controller = new AdCardController(context);
    }

    /**
     * These two toggles gate process(); they do not control any real timer.
     */
    private void stopTimer() {
        timerRunning = false;
    }

    private void startTimer() {
        timerRunning = true;
    }

    /**
     * Records the show time under a fixed view tag and on the ad model, reports the show with the
     * current show mode, then reports the on-screen bounds of this view as the exposure area.
     */
    private void reportAdShow() {
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
        setTag(538120228, Long.valueOf(startTime = System.currentTimeMillis()));
        adModel.setShowTime(startTime);
        adModel.setExposeTime(startTime);
        AdReportHelper.reportAdShow(adModel, requestId, adKey, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO), 1, sessionId, playState);
        int[] bounds = AdViewUtils.getGlobalBounds(this);
        AdReportUtil2.reportExposureArea(adModel, ReportEventType.AdModel.SHOW, bounds[0], bounds[1], bounds[2], bounds[3], requestId);
        NativeAdUtils.notifyAdShow();
    }

    /**
     * Hints stop once adClicked is set by the end flow. The text differs depending on whether a
     * skip control is currently visible.
     */
    public void showCloseHint() {
        if (!adClicked && getContext() != null) {
            showTip(isShowingSkip() ? StringDecoder.decode(new byte[]{}, 66)
                    : StringDecoder.decode(new byte[]{}, 100));
        }
    }

    /**
     * Puts the countdown and divider into visibility state 2 and the skip text into state 1. Each
     * change happens only if the state differs.
     */
    public void showSkipControls() {
        if (countdownText != null && countdownText.getVisibility() != 2) {
            countdownText.setVisibility(2);
        }
        if (dividerLine != null && dividerLine.getVisibility() != 2) {
            dividerLine.setVisibility(2);
        }
        if (skipText != null && skipText.getVisibility() != 1) {
            skipText.setVisibility(1);
        }
    }

    public void showEndView() {
        if (endView != null) {
            endView.setVisibility(1);
        }
    }

    /**
     * Listeners are attached before show() so that the show callback pauses playback and the
     * dismiss callback resumes it. Zone 501 closes the ad, 502 resumes, 503 is a custom click, 504
     * closes from the end card, and 505 is an end-card click; other zones are ignored.
     */
    public void showInteractDialog() {
        adViewContainer.setClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(int clickZone, ClickInfo adInteractInfo, ReportEventType.AdSourceType adSourceType) {
                AdData adData = adModel;
                switch (clickZone) {
                    case 501:
                        endAd();
                        break;
                    case 502:
                        onResume();
                        break;
                    case 503:
                        if (adData != null && adInteractInfo != null) {
                            onCustomClick(adInteractInfo.getX(), adInteractInfo.getY(), clickZone, adModel, adSourceType);
                        }
                        break;
                    case 504:
                        if (adData != null) {
                            onEndCardClose();
                        }
                        break;
                    case 505:
                        if (adData != null) {
                            onEndClick(adInteractInfo.getX(), adInteractInfo.getY(), clickZone, adData, adSourceType);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        adViewContainer.setDismissListener(dismissListener);
        adViewContainer.setShowListener(showListener);
        adViewContainer.show();
    }

    /**
     * Counterpart of showSkipControls: the countdown, divider and skip text all go to visibility
     * state 1.
     */
    public void showCountdown() {
        if (countdownText != null && countdownText.getVisibility() != 1) {
            countdownText.setVisibility(1);
        }
        if (dividerLine != null && dividerLine.getVisibility() != 1) {
            dividerLine.setVisibility(1);
        }
        if (skipText != null && skipText.getVisibility() != 1) {
            skipText.setVisibility(1);
        }
    }

    /**
     * Shows the close hint with a fixed text; hideTipView and stopPlayback remove it.
     */
    public void showTipView() {
        if (mAdCloseHintView == null) {
            return;
        }
        mAdCloseHintView.show(StringDecryptor.decrypt(new byte[]{}, 37));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The super call runs first, so the coordinates saved here belong to the event just
        // dispatched. handleAdClick reads them later.
        boolean handled = super.dispatchTouchEvent(event);
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        return handled;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on every attach and removed on detach, so the mode-3 show report can fire again
        // after a re-attach.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        // On regaining focus, a deferred start from onVideoInfo or onVideoError is carried out
        // once.
        if (hasFocus) {
            InteractVideoView videoView = this.videoView;
            if (pendingResume && videoView != null) {
                videoView.start();
                pendingResume = false;
            }
        }
    }

    @Override
    public boolean process(EventData eventData) {
        // Returns false only when the event lacks a view or container. Every other event counts as
        // consumed, including those ignored while timerRunning is false.
        if (eventData == null || eventData.mVB == null || eventData.mContainer == null) {
            return false;
        }
        if (!timerRunning) {
            return true;
        }
        String action = eventData.mVB.getAction();
        int downX = eventData.rawX;
        int downY = eventData.rawY;
        int upX = eventData.x;
        int upY = eventData.y;
        String processMsg = StringDecryptor.decrypt(new byte[]{}, 166) + action + StringDecryptor.decrypt(new byte[]{}, 155)
                + eventData.mView.getVisibility()
                + StringDecoder.decode(new byte[]{}, 64) + eventData.mVB.decideFinalVisibility();
        VOpenLog.d(StringDecoder.decode(new byte[]{}, 120), processMsg);

        // Click action: an optional value is read from the action parameter JSON (a parse failure
        // is logged and leaves it empty), the listener is told of the click, and performClick
        // routes it through AdClickHandler with the auto-download flag.
        if (StringDecoder.decode(new byte[]{}, 230).equals(action)) {
            boolean enableAutoDownload = eventData.mVB.isAutoDL();
            String magnetUrl = "";

            if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                String actionParam = eventData.mVB.getActionParam();
                if (!com.vivo.advv.TextUtils.isEmpty(actionParam)) {
                    try {
                        JSONObject jsonObject = new JSONObject(actionParam);
                        magnetUrl = JsonParserUtil.getString(StringDecryptor.decrypt(
                                new byte[]{-105, -5, -110, -15, -102, -37, -87, -52, -83}, 244), jsonObject);
                    } catch (Exception e) {
                        String msg = "" + e.getMessage();
                        LogUtil.logError(StringDecoder.decode(new byte[]{}, 78), msg);
                    }
                }
            }
            if (rewardListener != null) {
                rewardListener.onAdClick();
            }
            performClick(null, new AdRequestParams()
                    .setAutoClick(enableAutoDownload).setRawX(downX).setRawY(downY).setX(upX).setY(upY)
                    .setSourceType(ReportEventType.AdSourceType.TOUCH), magnetUrl, sessionId, callback);
        } else if (!com.vivo.advv.TextUtils.isEmpty(action)) {
            eventData.mVB.isAutoDL();
            String magnetUrl = "";
            if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                try {
                    JSONObject jsonObject = new JSONObject(eventData.mVB.getActionParam());
                    magnetUrl = JsonParserUtil.getString(StringDecoder.decode(
                            new byte[]{67, 109, 89, 80, 98, 65, 100, 71, 78, 70, 69, 119, 10}, 105), jsonObject);
                } catch (Exception e) {
                    String msg = StringDecoder.decode(new byte[]{}, 90) + e.getMessage();
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 145), msg);
                }
            }
            AdRequestParams adRequestParams = new AdRequestParams()
                    .setRawX(downX).setRawY(downY).setX(upX).setY(upY)
                    .setClickResult(lastResultCode).setAdUnitId(requestId).setRequestToken(adKey)
                    .setShowScene(1)
                    .setSourceType(ReportEventType.AdSourceType.TOUCH);

            AdReportHelper.reportClick(adModel, adRequestParams, magnetUrl,
                    String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO), "", -1, sessionId);
        }
        // Opens the feedback dialog only while the action image is in visibility state 1. A type
        // of 2 places it at the bottom, 3 at the top, and anything else at the center, with an
        // offset that defaults to 0.
        if (StringDecoder.decode(new byte[]{}, 226).equals(action)) {
            if (actionImage != null && actionImage.getVisibility() == 1) {
                float offset = 0.0f;
                int gravity = Gravity.CENTER;
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    try {
                        JSONObject jsonObject = new JSONObject(eventData.mVB.getActionParam());
                        int type = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 180), jsonObject);
                        switch (type) {
                            case 2:
                                gravity = Gravity.BOTTOM;
                                break;
                            case 3:
                                gravity = Gravity.TOP;
                                break;
                            default:
                                gravity = Gravity.CENTER;
                                break;
                        }

                        offset = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 105), jsonObject, 0f);
                    } catch (Exception e) {
                        String msg = StringDecoder.decode(new byte[]{}, 46) + e.getMessage();
                        LogUtil.logError(StringDecryptor.decrypt(new byte[]{}, 253), msg);
                    }
                }
                new AdFeedbackDialog.Builder(hostContext)
                        .setAdInfo(adModel)
                        .setAdId(requestId)
                        .setOnShowListener(showListener)
                        .setOnDismissListener(dismissListener)
                        .showAt(gravity, offset);
            }
            return true;
        }
        // Play and pause actions act on the video view found by name in the container; they do
        // nothing if it is missing or not an InteractVideoView.
        if (StringDecoder.decode(new byte[]{}, 159).equals(action)) {
            ViewBase virtualView = eventData.mContainer.getVirtualView();
            if (virtualView != null) {
                ViewBase videoBase = virtualView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 170));
                if (videoBase instanceof InteractVideoView) {
                    ((InteractVideoView) videoBase).play();
                }
            }
        } else if (StringDecryptor.decrypt(new byte[]{}, 195).equals(action)) {
            ViewBase virtualView = eventData.mContainer.getVirtualView();
            if (virtualView != null) {
                ViewBase videoBase = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 207));
                if (videoBase instanceof InteractVideoView) {
                    ((InteractVideoView) videoBase).pause();
                }
            }
        }

        // Flips muted and applies it to the video. The guide frame then shows its first frame when
        // muted and its second otherwise, the same mapping bindVaf uses.
        if (StringDecoder.decode(new byte[]{}, 28).equals(action)) {
            if (!clickable) {
                return true;
            }
            ViewBase virtualView = eventData.mContainer.getVirtualView();
            if (virtualView != null) {
                ViewBase videoBase = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 120));
                if (videoBase instanceof InteractVideoView) {
                    muted = !muted;
                    ((InteractVideoView) videoBase).setMute(muted);
                    ViewBase frameBase = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 169));
                    if (frameBase instanceof NativeFrameImage) {
                        NativeFrameImage frameImage = (NativeFrameImage) frameBase;
                        if (muted) {
                            frameImage.showFirstFrame();
                        } else {
                            frameImage.showSecondFrame();
                        }
                    }
                }
            }
        } else if (StringDecryptor.decrypt(new byte[]{}, 167).equals(action)) {
            AdReportHelper.reportFeedbackClick(adModel, requestId);
            showRewardDialog(1);
        } else if (StringDecryptor.decrypt(new byte[]{}, 7).equals(action)) {
            AdReportHelper.reportFeedbackClick(adModel, requestId);
            showRewardDialog(0);
        } else if (StringDecoder.decode(new byte[]{}, 40).equals(action)) {
            VOpenLog.w(StringDecryptor.decrypt(new byte[]{}, 129), StringDecryptor.decrypt(new byte[]{}, 193));
            onSkip();
        } else if (StringDecoder.decode(new byte[]{}, 103).equals(action)) {
            VOpenLog.w(StringDecryptor.decrypt(new byte[]{}, 44), StringDecryptor.decrypt(new byte[]{}, 157));
            onBackAction();
        }
        return true;
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener adListener) {
        rewardListener = adListener;
    }

    /**
     * Polls every 100 ms on a background thread until the position is above zero, then posts the
     * show-mode report to the main thread and shuts the executor down. A scheduled executor stops
     * its periodic tasks on shutdown by default, so the post happens once per executor.
     */
    private void startProgressTimer() {
        (progressExecutor = new ScheduledThreadPoolExecutor(1)).scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                InteractVideoView videoView = RewardVideoView.this.videoView;
                // Reports the show once playback has actually advanced
                if ((videoView == null ? (int) playPosition : videoView.getCurrentPosition()) > 0) {
                    // the reports reach the listener and the views: on the main thread
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (playState == 0) {
                                reportAdExpose();
                            }
                            if (playState == 1) {
                                reportAdShow();
                            }
                        }
                    });
                    progressExecutor.shutdown();
                }
            }
        }, 0L, 100L, TimeUnit.MILLISECONDS);
    }

    private void endAd() {
        closeAd(false);
    }

    /**
     * Returns true only when this call granted the reward and a listener was there to receive it.
     * The skip controls appear in either case.
     */
    private boolean verifyReward() {
        boolean granted = false;
        if (!rewarded) {
            rewarded = true;
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
                granted = true;
            }
            showSkipControls();
        }
        return granted;
    }

    /**
     * Counts as showing skip if the skip text is in visibility state 1 or the controller reports
     * its main text visible.
     */
    private boolean isShowingSkip() {
        if (skipText != null && skipText.getVisibility() == 1) {
            return true;
        }
        if (controller.isMainTextVisible()) {
            return true;
        }
        return false;
    }

    /**
     * For end ads, a granted reward closes the ad; otherwise the video pauses and the interact
     * dialog opens. For other ads, a granted reward ends playback into the end flow; a skippable
     * or errored video pauses and shows the dialog; anything else also ends playback into the end
     * flow.
     */
    private void handleBackPress() {
        if (isEndAd) {
            if (rewarded) {
                endAd();
            } else {
                if (videoView != null) {
                    videoView.pause();
                }
                showInteractDialog();
            }
        } else {
            if (rewarded) {
                stopPlayback();
                handleDownloadClick(adModel);
                return;
            }
            if (skipReady || paused) {
                if (videoView != null) {
                    videoView.pause();
                }
                showInteractDialog();
                return;
            }
            stopPlayback();
            handleDownloadClick(adModel);
        }
    }

    /**
     * Always sends the show-request report first. A nonzero exposure delay schedules the exposure
     * report for that delay minus 100 ms, never below 0: 1000 becomes 900, and 50 becomes 0. It is
     * keyed by startTime so that onDestroy and closeAd can cancel it and the click reports can
     * trigger it. Without a delay, the exposure is reported at once.
     */
    private void reportAdExpose() {
        CreativeInfo creative = adModel.getCreative();
        AdReportHelper.reportAdShowRequest(adModel, requestId, adKey, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO), 1, sessionId);
        if (creative != null && creative.getExposureDelay() != 0) {
            long exposeDelay = creative.getExposureDelay();
            long delay;
            if (exposeDelay == 0L || (delay = exposeDelay - 100L) <= 0L) {
                delay = 0L;
            }
            setTag(538120228, Long.valueOf(startTime = System.currentTimeMillis()));
            adModel.setShowTime(startTime);
            adModel.setExposeTime(startTime);
            BaseAdDialog<AdData> adViewContainer = this.adViewContainer;
            // Only the template dialog receives the show time.
            if (adViewContainer instanceof AdTemplateDialog) {
                ((AdTemplateDialog) adViewContainer).setShowTime(startTime);
            }
            TimeoutScheduler.getInstance().schedule(startTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdReportHelper.reportAdExposure(adModel, requestId, adKey,
                            String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO), 1, sessionId, -1);
                    int[] bounds = AdViewUtils.getGlobalBounds(RewardVideoView.this);
                    AdReportUtil2.reportExposureArea(adModel, ReportEventType.AdModel.SHOW, bounds[0], bounds[1], bounds[2], bounds[3], requestId);
                }
            }, delay, adModel);
        } else {
            AdReportHelper.reportAdExposure(adModel, requestId, adKey, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO), 1, sessionId, -1);
            int[] bounds = AdViewUtils.getGlobalBounds(this);
            AdReportUtil2.reportExposureArea(adModel, ReportEventType.AdModel.SHOW, bounds[0], bounds[1], bounds[2], bounds[3], requestId);
        }
    }

    /**
     * Completion grants the reward if it is still pending, reports the final progress and the
     * one-time VIDEO_COMPLETE event, then stops playback and hands over to the end flow.
     */
    public void onVideoFinished() {
        if (!rewarded) {
            rewarded = true;
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
            }
            showSkipControls();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCompletion();
        }

        final int playTimeMs;
        final int totalTimeMs;
        if (videoView == null) {
            playTimeMs = (int) playPosition;
        } else {
            playTimeMs = videoView.getCurrentPosition();
        }

        if (videoView == null) {
            totalTimeMs = (int) duration;
        } else {
            totalTimeMs = videoView.getDuration();
        }

        AdReportHelper.reportVideoProgress(adModel, playTimeMs, totalTimeMs, 1, requestId, adKey);

        if (!videoFinished) {
            videoFinished = true;
            AdReportUtil2.reportEvent(adModel, ReportEventType.AdModel.VIDEO_COMPLETE, requestId);
        }

        stopPlayback();
        handleDownloadClick(adModel);
    }

    public void hideTipView() {
        if (mAdCloseHintView != null) {
            mAdCloseHintView.hide();
        }
    }

    public void onSkip() {
        handleBackPress();
    }

    /**
     * Dismissal clears dialogShown before onResume, because onResume returns early while the flag
     * is set.
     */
    public void onDialogDismissed() {
        dialogShown = false;
        onResume();
    }

    public void onEndCardClose() {
        endAd();
    }

    /**
     * Setting the flag before onPause keeps a later onResume from restarting playback while the
     * dialog is up.
     */
    public void onDialogShown() {
        dialogShown = true;
        onPause();
    }

    public void onBackAction() {
        try {
            // finishing is set by showEndCard. A playable end card opened from a click (not
            // finishing) returns to the video: the Lottie view resets, the video resumes and the
            // end view shows again. Otherwise the ad closes as an end close.
            if (!finishing && isPlayable) {
                if (landingView != null) {
                    landingView.reset();
                }
                if (videoView != null) {
                    videoView.resume();
                }
                showEndView();
                controller.showVideoView();
            } else {
                if (landingView != null) {
                    landingView.stop();
                }
                closeAd(true);
                AdReportHelper.reportAdClose(adModel, requestId);
            }
        } catch (Exception e) {
            String msg = StringDecryptor.decrypt(new byte[]{}, 202) + e.getMessage();
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 169), msg);
        }
    }

    public void hideEndView() {
        if (endView != null) {
            endView.setVisibility(2);
        }
    }

    /**
     * Besides stopping the video, this re-enables the mute toggle, hides the hint and shuts down
     * the progress poller; shutdown failures are ignored.
     */
    public void stopPlayback() {
        clickable = true;
        hideTipView();
        if (videoView != null) {
            videoView.stop();
        }
        try {
            if (progressExecutor != null) {
                progressExecutor.shutdown();
            }
        } catch (Exception e) {
        }
    }

    /**
     * After this, all position reads use the stored fields, and startVideo or the callbacks no
     * longer touch a view.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            videoView.stop();
            videoView.setVisibility(2);
            videoView = null;
        }
    }

    private void refreshCountdown() {
        if (videoView != null) {
            // For example, a 15000 ms video with rewardSeconds 30 gives a 15-second countdown.
            countdownSeconds = Math.min(videoView.getDuration() / 1000, rewardSeconds);
        }
    }

    @Override
    public void onDestroy() {
        // Touch values default to 0 when there is no Lottie view, so the location report is still
        // sent.
        double touchX, touchY, touchDistance;
        LottieView landingView = this.landingView;
        if (landingView != null) {
            touchX = landingView.getTouchX();
            touchY = landingView.getTouchY();
            touchDistance = landingView.getGestureValue();
        } else {
            touchX = 0.0;
            touchY = 0.0;
            touchDistance = 0.0;
        }
        AdReportHelper.reportAdLocation(adModel, requestId, touchX, touchY, touchDistance);
        stopPlayback();
        // Cancels any exposure report still waiting under startTime before the template is
        // released.
        TimeoutScheduler.getInstance().cancel(startTime);
        controller.destroyVideo();
        if (vafTemplate != null) {
            vafTemplate.release();
        }
    }

    @Override
    public void onBackPressed() {
        showCloseHint();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        controller.pauseVideo();
        // The controller's video is muted on pause; onResume restores the user's mute state.
        controller.setVideoMute(true);
    }

    @Override
    public void onResume() {
        // paused is set only by onVideoError, so after a playback error this method does nothing.
        // Recovery then depends on onWindowFocusChanged.
        if (dialogShown || paused) {
            return;
        }

        InteractVideoView videoView = this.videoView;

        // After an error the view is stopped and moved back to the saved position before being
        // resumed.
        if (pendingResume && videoView != null) {
            pendingResume = false;
            videoView.stop();
            videoView.seekTo(savedProgress);
        }

        // Resumes whichever player is in front: the main video unless the controller's bottom view
        // is visible.
        if (!controller.isBottomVisible()) {
            if (videoView != null) {
                videoView.resume();
            }
        } else {
            controller.resumeVideo();
            controller.setVideoMute(muted);
        }
    }

    /**
     * finishing is kept for onBackAction. A click-driven call (false) only pauses the video, while
     * the end flow passes true after the video is released. requestEvent is handed to the
     * controller, with 1 for clicks and 2 for the end flow.
     */
    private void showEndCard(boolean finishing, int requestEvent) {
        try {
            this.finishing = finishing;

            if (!finishing && videoView != null) {
                videoView.pause();
            }

            if (landingView != null) {
                landingView.hide();
            }

            AdCardController controller = this.controller;
            if (controller != null) {
                // With a close delay, the click text appears only after skipDelaySeconds; 3
                // seconds becomes a 3000 ms post. It appears immediately as well when no page
                // error has occurred and the end-card page has loaded; otherwise the close button
                // is hidden until then.
                if (skipDelaySeconds > 0L) {
                    if (!autoSkipShown && hasEndCard) {
                        controller.showClickText();
                    } else {
                        controller.hideCloseButton();
                    }
                    hideEndView();
                    this.controller.showVideoView();
                    this.controller.setRequestEvent(requestEvent);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RewardVideoView.this.controller.showClickText();
                        }
                    }, skipDelaySeconds * 1000L);
                } else {
                    hideEndView();
                    this.controller.showVideoView();
                    this.controller.setRequestEvent(requestEvent);
                    this.controller.showClickText();
                }
            }
        } catch (Exception e) {
            String msg = StringDecryptor.decrypt(new byte[]{}, 152) + e.getMessage();
            LogUtil.logError(StringDecryptor.decrypt(new byte[]{}, 74), msg);
        }
    }

    /**
     * isExited is true only for click-driven opens after a pause or completion. Completion without
     * pause picks the finished status text. Position falls back to playPosition once the view is
     * gone.
     */
    private void openWebPage(boolean isTouchDeclared, int requestEvent) {
        String defaultStatus = StringDecoder.decode(new byte[]{}, 142);
        boolean isExited = !isTouchDeclared && (paused || videoFinished);
        String videoStatus = videoFinished && !paused ? StringDecoder.decode(new byte[]{}, 13) : defaultStatus;
        int playTimeMs;
        if (videoView == null) {
            playTimeMs = (int) playPosition;
        } else {
            playTimeMs = videoView.getCurrentPosition();
        }
        AdJumpHelper.openWebView(hostContext, adModel, false, false, backUrlInfo, requestId, -1, 1, adPosition, isExited,
                videoStatus, playTimeMs, isTouchDeclared, requestEvent);
    }

    /**
     * The listener is told first. A normal close reports with reason code 7, and an end close
     * reports the video close with code 16 and a status that depends on completion. The pending
     * exposure is then cancelled, playback stopped, and the host Activity finished if the context
     * is one.
     */
    public void closeAd(boolean isEnd) {
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
        int playTimeMs;
        if (videoView == null) {
            playTimeMs = 0;
        } else {
            playTimeMs = videoView.getCurrentPosition();
        }
        if (!isEnd) {
            AdReportHelper.reportAdClose(adModel, requestId, adKey, 1, playTimeMs, 7);
        } else {
            String defaultStatus = StringDecryptor.decrypt(new byte[]{}, 9);
            String videoStatus = videoFinished && !paused ? StringDecryptor.decrypt(new byte[]{}, 128) : defaultStatus;
            AdReportHelper.reportVideoClose(adModel, requestId, adKey, -1, playTimeMs, 16, videoStatus, -1, null);
        }
        TimeoutScheduler.getInstance().cancel(startTime);
        stopPlayback();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Looks up the title, icon and action children under a named container. The title text is
     * taken from getImageUrl and the icon from the disk cache keyed by getBrand.
     */
    private void bindTitleIcon(ViewBase rootView, AdData adData, Context context) {
        ViewBase titleIconView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 105));
        if (titleIconView != null) {
            ViewBase titleNative = titleIconView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 37));
            if (titleNative instanceof NativeText) {
                titleText = (NativeText) titleNative;
            }
            ViewBase iconNative = titleIconView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 1));
            if (iconNative instanceof NativeImage) {
                iconImage = (NativeImage) iconNative;
            }
        }
        String title = adData.getImageUrl();
        String brand = adData.getButtonText();
        if (brand == null) {
            brand = "";
        }
        Bitmap icon = DiskCache.getInstance().getBitmap(adData.getBrand());
        // Without a cached icon, the title is trimmed and put in front of the button text:
        // multi-byte text is cut to 4 characters and other text to 8. For example, ABCDEFGHIJ
        // becomes ABCDEFGH.
        if (icon == null && !TextUtils.isEmpty(title)) {
            if (CommonUtils.containsMultiByte(title)) {
                if (title.length() > 4) {
                    title = title.substring(0, 4);
                }
            } else if (title.length() > 8) {
                title = title.substring(0, 8);
            }
            brand = title + brand;
        }
        setTitleAndIcon(brand, icon);
        ViewBase actionView = null;
        if (titleIconView != null) {
            actionView = titleIconView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 203));
        }
        // The action image gets a bundled drawable only when the template gave it no source.
        if (actionView instanceof NativeImage) {
            NativeImage nativeImage = (NativeImage) actionView;
            actionImage = nativeImage;
            if (com.vivo.advv.TextUtils.isEmpty(nativeImage.getSrc())) {
                nativeImage.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecryptor.decrypt(new byte[]{}, 215)), true);
            }
        }
        // The controller receives the same text and icon for its own card.
        controller.setImageAndDesc(brand, icon);
    }

    @Override
    public void bindAd(AdData adModel, BackUrlInfo backUrlInfo, String requestId, int adPosition, int adSource) {
        // Fields are set before anything else because the dialog, the controller and the video
        // callbacks all read them.
        this.adModel = adModel;
        this.backUrlInfo = backUrlInfo;
        this.requestId = requestId;
        this.adKey = adModel.getChannel();
        this.adPosition = adPosition;
        isPlayable = AdInfoUtils2.isPlayableAd(adModel);
        if (adModel != null) {
            if (adModel.getCreative() != null && hostContext != null) {
                // The template dialog is used only for template type 1 with a dialog style other
                // than 1; otherwise a new default dialog replaces the one from the constructor.
                if (adModel.getCreative().getTemplateType() == 1 && adModel.getCreative().getDialogStyle() != 1) {
                    adViewContainer = new AdTemplateDialog(hostContext, adModel.getCreative().getDialogConfig());
                } else {
                    adViewContainer = new AdDefaultDialog(hostContext);
                }

                muted = adModel.getCreative().isNormalMode();
            }
            if (adViewContainer != null) {
                adViewContainer.setAdData(adModel);
            }
        }
        // Template events stay blocked until the video is prepared or fails.
        stopTimer();
        CreativeInfo creative = adModel.getCreative();
        // Creative settings must be read before bindVaf, because startVideo inside it may override
        // playState and the video view reads muted and allowSkip.
        if (creative != null) {
            isEndAd = AdJumpHelper.bitAt(creative.getFlags(), 3) == 1;
            skipPercent = creative.getRefreshRate();
            checkInterval = creative.getCheckInterval();
            creative.getSkipType();
            rewardSeconds = creative.getVideoTimeout();
            skipDelaySeconds = creative.getCloseDelay();
            allowSkip = creative.isAllowSkip();
            playState = creative.getShowMode();
            muted = creative.isNormalMode();
        }
        controller.bindAd(adModel, requestId, backUrlInfo, adPosition, adSource);
        bindVaf(adModel, null, hostContext);
        controller.setPlayable(isPlayable);
        controller.setVertical(isVertical);
        controller.setVideoMute(muted);
        if (videoView != null) {
            videoView.setMute(muted);
        }

        controller.setVideoListener(new WebCallback() {
            private boolean reported = false;

            // Vertical ads only clear skipClicked. Others set autoSkipShown, which holds back the
            // click text in showEndCard, and report the end card show once per callback instance.
            @Override
            public void onPageError(String url) {
                if (isVertical) {
                    skipClicked = false;
                } else {
                    autoSkipShown = true;
                    if (!reported) {
                        AdData mAdData = RewardVideoView.this.adModel;
                        String attachInfos = requestId;
                        AdReportHelper.reportEndCardShow(mAdData, StringDecoder.decode(new byte[]{}, 250), attachInfos, "");
                        reported = true;
                    }
                }
            }

            @Override
            public void onPageFinished() {
                skipClicked = true;
                hasEndCard = true;
            }

            // Only vertical ads report this click, using placeholder coordinates -999, hit area 6
            // and click type 1, and then notify the listener.
            @Override
            public void onClick(int rawX, boolean isSupported, ReportEventType.AdSourceType adSourceType) {
                if (isVertical) {
                    AdRequestParams adRequestParams = new AdRequestParams()
                            .setRawX(-999).setRawY(-999).setX(-999).setY(-999).setClickRatioX(0.0).setClickRatioY(0.0)
                            .setHitArea(6).setClickType(1).setSourceType(adSourceType);

                    reportAdClick(adRequestParams, false, "", -1);
                    if (rewardListener != null) {
                        rewardListener.onAdClick();
                    }
                }
            }

            @Override
            public void onPageStarted() {

            }
        });
        controller.startVideo();
    }

    /**
     * Skipped when the context is not an Activity or is finishing. The back URL counts as used
     * when the params' jump is 2, and the last raw touch point replaces the caller's coordinates
     * before AdClickHandler runs and the click is reported with code -2.
     */
    private void handleAdClick(AdRequestParams params) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                boolean backUrlUsed = params.jump == 2;
                params.setAdUnitId(requestId).setRequestToken(adKey).setBackUrlInfo(backUrlInfo)
                        .setShowScene(1).setAdPosition(adPosition).setRawX(lastTouchX).setRawY(lastTouchY)
                        .setClickRatioY(0.0).setClickRatioX(0.0).setBackUrlUsed(backUrlUsed);

                AdClickHandler.handleAdClick(context, adModel, params);

                reportAdClick(params, false, StringDecryptor.decrypt(new byte[]{}, 178), -2);
            }
        }
    }

    /**
     * Named template children are bound in this order: end view, controller views, video, guide
     * frame, title and icon, countdown, app info, rating, bottom info, download view, then Lottie.
     */
    private void bindVaf(AdData adData, AdParams adParams, Context context) {
        if (adParams != null) {
            requestId = adParams.getSourceAppend();
        }
        if (adParams != null) {
            adParams.getVideoPolicy();
        }
        View vafView = vafTemplate.getView();
        if (vafView instanceof IContainer) {
            ViewBase virtualView = ((IContainer) vafView).getVirtualView();
            if (virtualView != null) {
                endView = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 157));
                if (endView != null) {
                    endView.setVisibility(1);
                }
                controller.bindViews(this, virtualView);
                ViewBase videoBase = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 152));
                // The video view is configured for autoplay and fullscreen with the ad's source,
                // cover and mute state; controls are disabled when skipping is not allowed.
                if (videoBase instanceof InteractVideoView) {
                    InteractVideoView vav = (InteractVideoView) videoBase;
                    this.videoView = vav;
                    vav.setAutoPlay(true);
                    AdAppDetail adAppDetail = adData.getPlayInfo();
                    if (adAppDetail != null) {
                        vav.setVideoSource(adAppDetail.getVersionCode());
                        vav.setCoverImage(adAppDetail.getMinSdk());
                    }
                    vav.setAdName(adData.getName());
                    vav.setVideoExtra(adData.getVideoExtra());
                    if (!allowSkip) {
                        vav.setControlsEnabled(false);
                    }
                    vav.setFullscreen(true);
                    vav.setMute(muted);
                }
                // The guide frame is shown only for material type 4, and it falls back to bundled
                // images when either of its URLs is empty. Bitmaps are applied only when both
                // load, and the shown frame follows muted.
                boolean isInteractionAd = AdInfoUtils.getMaterialType(adData) == 4;
                ViewBase frameBase = virtualView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 61));
                if (frameBase instanceof NativeFrameImage) {
                    guideView = (NativeFrameImage) frameBase;
                    if (isInteractionAd) {
                        String guideUrl1 = guideView.getFirstUrl();
                        String guideUrl2 = guideView.getSecondUrl();
                        if (com.vivo.advv.TextUtils.isEmpty(guideUrl1) || com.vivo.advv.TextUtils.isEmpty(guideUrl2)) {
                            guideUrl1 = StringDecoder.decode(new byte[]{}, 44);
                            guideUrl2 = StringDecryptor.decrypt(new byte[]{}, 226);
                        }

                        Bitmap bitmap1 = DrawableLoader.loadBitmap(context, guideUrl1);
                        Bitmap bitmap2 = DrawableLoader.loadBitmap(context, guideUrl2);
                        if (bitmap1 != null && bitmap2 != null) {
                            guideView.setBitmaps(new Bitmap[]{bitmap1, bitmap2});
                        }
                        if (muted) {
                            guideView.showFirstFrame();
                        } else {
                            guideView.showSecondFrame();
                        }
                    } else {
                        frameBase.setVisibility(2);
                    }
                }
                bindTitleIcon(virtualView, adData, context);
                bindCountdownViews(virtualView);
                bindAppInfoViews(virtualView, adData);
                bindRatingViews(virtualView, adData, context);
                controller.bindAdInfo(context);
                ViewBase titleInfoBottom = virtualView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 164));
                if (titleInfoBottom instanceof NativeTextView) {
                    bottomInfoView = (NativeTextView) titleInfoBottom;
                    bottomInfoView.bindAd(adData);
                }
                controller.bindDownloadView();
                ViewBase lottieView = virtualView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 197));
                if (lottieView instanceof LottieView) {
                    landingView = (LottieView) lottieView;
                    sessionId = landingView.getSessionId();
                    landingView.setActionListener(this);
                    ViewBase playableView = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 137));
                    landingView.render(adModel, playableView);
                }
            }
            VafTemplate vafTemplate = this.vafTemplate;
            // Registering for event type 0 is what routes template events into process(). The view
            // is added and playback started only when the VafContext exists.
            if (vafTemplate != null) {
                VafContext vafContext = vafTemplate.getVafContext();
                if (vafContext != null) {
                    vafContext.getEventManager().register(0, this);
                    addView(vafView);
                    startVideo(adData);
                }
            }
        }
    }

    /**
     * Zone 505 goes through AdClickHandler with the shared callback and also grants the reward;
     * other types take the plain click path. The listener is told of the click in both cases.
     */
    public void onEndClick(int rawX, int rawY, int type, AdData adData, ReportEventType.AdSourceType adSourceType) {
        boolean autoDownload = AdFlagUtil.isBit4Set(adData);
        if (type == 505) {
            AdRequestParams params = new AdRequestParams().setAutoClick(autoDownload)
                    .setHitArea(4).setClickAreaType(1).setClickType(1).setX(rawX).setY(rawY).setSourceType(adSourceType);

            handleButtonClick(params, false, type, callback);
            verifyReward();
        } else {
            AdRequestParams params = new AdRequestParams().setAutoClick(autoDownload)
                    .setHitArea(4).setClickAreaType(1).setClickType(1).setX(rawX).setY(rawY).setSourceType(adSourceType);

            handleAdClick(params);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    /**
     * End flow. adClicked is set, which silences later close hints. Without a deep link: playable
     * ads show the end card as finishing, video-type ads open the web page and close, and others
     * hide the end view, blur the background and report the end card. With a deep link, the web
     * view is opened and the ad closes. The video view is released on every branch.
     */
    private void handleDownloadClick(AdData adData) {
        if (landingView != null) {
            landingView.stop();
        }
        adClicked = true;
        if (TextUtils.isEmpty(adData.getDeepLink())) {
            releaseVideoView();
            if (isPlayable) {
                showEndCard(true, 2);
            } else if (adData.isVideoType()) {
                openWebPage(true, 2);
                closeAd(true);
            } else {
                if (endView != null) {
                    endView.setVisibility(2);
                }
                controller.showBlurBackground();
                AdReportHelper.reportEndCardShow(adData, StringDecoder.decode(new byte[]{}, 10), requestId, "");
            }
        } else {
            releaseVideoView();
            AdJumpHelper.openWebView(getContext(), adData, false, false, backUrlInfo, requestId, -1, 1, adPosition, false, "", -1, false);
            endAd();
        }
    }

    /**
     * All three countdown controls start hidden; showCountdown or showSkipControls reveals them
     * later. The skip text gets a default only when the template left it empty.
     */
    private void bindCountdownViews(ViewBase rootView) {
        ViewBase initialSkipText = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 118));
        if (initialSkipText instanceof NativeText) {
            initialSkipText.setVisibility(2);
            skipText = (NativeText) initialSkipText;
            if (com.vivo.advv.TextUtils.isEmpty(skipText.getText())) {
                skipText.setText(StringDecoder.decode(new byte[]{}, 188));
            }
        }
        ViewBase dividerLine = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 10));
        if (dividerLine instanceof NativeLine) {
            dividerLine.setVisibility(2);
            this.dividerLine = (NativeLine) dividerLine;
        }
        ViewBase countdownText = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 198));
        if (countdownText instanceof NativeText) {
            countdownText.setVisibility(2);
            this.countdownText = (NativeText) countdownText;
        }
    }

    /**
     * A missing bitmap hides the icon. An empty title leaves the template text in place.
     */
    public void setTitleAndIcon(String title, Bitmap bitmap) {
        if (bitmap != null) {
            if (iconImage != null) {
                iconImage.setBitmap(bitmap);
            }
        } else {
            if (iconImage != null) {
                iconImage.setVisibility(2);
            }
        }
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * With an AdItem, the score is clamped to the 4 to 5 range, so 3.2 shows 4.0, 5.6 shows 5.0
     * and 4.5 stays. Texts and images are filled only where the template left them empty. Without
     * an AdItem, all five views are hidden.
     */
    private void bindRatingViews(ViewBase rootView, AdData adData, Context context) {
        AdItem adItem = adData.getWeightInfo();
        ViewBase ratingBar = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 93));
        ViewBase tvScore = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 205));
        ViewBase tvBuy = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 251));
        ViewBase tvOwnerName = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 88));
        ViewBase tagImg = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 245));
        if (adItem != null) {
            float score = 4.0f;
            if (adItem != null) {
                score = adItem.getRatio();
                if (score < 4.0f) {
                    score = 4.0f;
                }
                if (score > 5.0f) {
                    score = 5.0f;
                }
            }
            float finalScore = score;
            if (ratingBar instanceof RatingView) {
                ((RatingView) ratingBar).setRating(finalScore);
            }
            if (tvScore instanceof NativeText) {
                NativeText textNative = (NativeText) tvScore;
                if (com.vivo.advv.TextUtils.isEmpty(textNative.getText())) {
                    textNative.setText(String.valueOf(finalScore));
                }
            }
            if (tvOwnerName instanceof NativeText) {
                NativeText owner = (NativeText) tvOwnerName;
                if (com.vivo.advv.TextUtils.isEmpty(owner.getText())) {
                    String adTag = adItem.getUrl();
                    if (!com.vivo.advv.TextUtils.isEmpty(adTag)) {
                        owner.setText(adTag + StringDecryptor.decrypt(new byte[]{}, 146));
                    }
                }
            }
            if (tagImg instanceof NativeImage) {
                NativeImage nativeImage = (NativeImage) tagImg;
                if (com.vivo.advv.TextUtils.isEmpty(nativeImage.getSrc())) {
                    nativeImage.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecoder.decode(new byte[]{}, 54)), true);
                }
            }
        } else {
            if (ratingBar != null) {
                ratingBar.setVisibility(2);
            }
            if (tvScore != null) {
                tvScore.setVisibility(2);
            }
            if (tvBuy != null) {
                tvBuy.setVisibility(2);
            }
            if (tvOwnerName != null) {
                tvOwnerName.setVisibility(2);
            }
            if (tagImg != null) {
                tagImg.setVisibility(2);
            }
        }
    }

    /**
     * creativeId comes from getDeveloper of the play info. Playback starts only when it is
     * non-empty and a video view was bound; the media callback is attached here, so no callbacks
     * arrive otherwise.
     */
    private void startVideo(AdData adData) {
        AdAppDetail adAppDetail = adData.getPlayInfo();
        creativeId = "";
        if (adAppDetail != null) {
            String developer = creativeId = adAppDetail.getDeveloper();
            InteractVideoView videoView = this.videoView;
            if (!TextUtils.isEmpty(developer) && videoView != null) {
                videoView.setVideoSource(adAppDetail.getVersionCode());
                videoView.setCoverImage(adAppDetail.getMinSdk());
                videoView.setAdName(adData.getName());
                videoView.setVideoExtra(adData.getVideoExtra());
                videoView.setMute(muted);
                videoView.setMediaCallback(videoListener);
                videoView.start();
                videoView.play();
            }
        }
        // Any show mode from the creative is replaced by 0 unless the ad style is 9 and a creative
        // id exists.
        if (adData.getAdStyle() != 9 || TextUtils.isEmpty(creativeId)) {
            playState = 0;
        }
    }

    /**
     * An ad that fails the model check hides all six app-info views. Otherwise each empty text is
     * filled from the AdItem; the size is shown in whole kilobytes, so 5242880 bytes become 5120.
     */
    private void bindAppInfoViews(ViewBase rootView, AdData adData) {
        ViewBase appNameView = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 102));
        ViewBase appPermissionView = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 93));
        ViewBase appVersionView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 57));
        ViewBase appPrivacyView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 8));
        ViewBase appFunctionView = rootView.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 4));
        ViewBase appDeveloperView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 196));
        if (!AdModelChecker.isValidAd(adData)) {
            if (appNameView != null) {
                appNameView.setVisibility(2);
            }
            if (appPermissionView != null) {
                appPermissionView.setVisibility(2);
            }
            if (appVersionView != null) {
                appVersionView.setVisibility(2);
            }
            if (appPrivacyView != null) {
                appPrivacyView.setVisibility(2);
            }
            if (appFunctionView != null) {
                appFunctionView.setVisibility(2);
            }
            if (appDeveloperView != null) {
                appDeveloperView.setVisibility(2);
            }
        } else {
            AdItem adItem = adData.getWeightInfo();
            if (appNameView instanceof NativeText) {
                NativeText nativeTextNativeMain = (NativeText) appNameView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeTextNativeMain.getText())) {
                    nativeTextNativeMain.setText(adItem.getTitle());
                }
            }
            if (appPermissionView instanceof NativeText) {
                NativeText nativeTextNativeMain = (NativeText) appPermissionView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeTextNativeMain.getText())) {
                    nativeTextNativeMain.setText(StringDecryptor.decrypt(new byte[]{}, 93) + adItem.getReportUrl());
                }
            }
            if (appVersionView instanceof NativeText) {
                NativeText nativeTextNativeMain = (NativeText) appVersionView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeTextNativeMain.getText())) {
                    nativeTextNativeMain.setText(adItem.getSize() / 1024L + StringDecoder.decode(new byte[]{}, 159));
                }
            }
            if (appPrivacyView instanceof NativeText) {
                NativeText nativeTextNativeMain = (NativeText) appPrivacyView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeTextNativeMain.getText())) {
                    nativeTextNativeMain.setText(StringDecoder.decode(new byte[]{}, 170));
                }
            }
            if (appFunctionView instanceof NativeText) {
                NativeText nativeTextNativeMain = (NativeText) appFunctionView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeTextNativeMain.getText())) {
                    nativeTextNativeMain.setText(StringDecryptor.decrypt(new byte[]{}, 19));
                }
            }
            if (appDeveloperView instanceof NativeText) {
                NativeText nativeTextNativeMain = (NativeText) appDeveloperView;
                if (com.vivo.advv.TextUtils.isEmpty(nativeTextNativeMain.getText())) {
                    nativeTextNativeMain.setText(adItem.getClickUrl());
                }
            }
        }
    }

    /**
     * A new dialog is built on every call and shown only if it is not already showing; it pauses
     * and resumes playback through dialogListener.
     */
    private void showRewardDialog(int defaultUrlFlags) {
        if (adModel == null) {
            return;
        }
        rewardDialog = new AdDialog(getContext(), adModel, requestId);
        if (dialogListener != null) {
            rewardDialog.setDialogListener(dialogListener);
        }

        if (rewardDialog != null && !rewardDialog.isShowing()) {
            rewardDialog.showDialog(defaultUrlFlags);
        }
    }

    /**
     * Skipped when the context is not an Activity or is finishing. The click goes through
     * AdClickHandler with the given callback and is reported with the button code.
     */
    private void handleButtonClick(AdRequestParams params, boolean isReturnJump, int buttonCode, AdClickHandler.ClickCallback clickCallback) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                boolean backUrlUsed = params.jump == 2;
                params.setAdUnitId(requestId).setRequestToken(adKey).setBackUrlInfo(backUrlInfo)
                        .setShowScene(1).setAdPosition(adPosition).setBackUrlUsed(backUrlUsed);

                AdClickHandler.handleAdClickWithCallback(context, adModel, params, clickCallback);

                reportAdClick(params, isReturnJump, "", buttonCode);
            }
        }
    }

    /**
     * Zone 503 goes through AdClickHandler with the shared callback and grants the reward. Other
     * zones take the plain click path with click area and click type 2. The auto-click flag comes
     * from bit 3 of the ad flags.
     */
    public void onCustomClick(int rawX, int rawY, int zoneId, AdData adData, ReportEventType.AdSourceType adSourceType) {
        boolean autoDownload = AdFlagUtil.isBit3Set(adData);
        if (zoneId == 503) {
            AdRequestParams params = new AdRequestParams().setX(rawX).setY(rawY).setHitArea(4).setClickAreaType(1)
                    .setClickType(1).setSourceType(adSourceType).setAutoClick(autoDownload);
            handleButtonClick(params, false, zoneId, callback);
            verifyReward();
        } else {
            AdRequestParams params = new AdRequestParams().setX(rawX).setY(rawY).setHitArea(4).setClickAreaType(2)
                    .setClickType(2).setSourceType(adSourceType).setAutoClick(autoDownload);
            handleAdClick(params);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    public void showTip(String content) {
        if (mAdCloseHintView != null) {
            mAdCloseHintView.show(content);
        }
    }

    /**
     * Negative inputs are ignored. The shown number is maxValue minus currentValue, for example 30
     * and 12 show 18, and the view is made visible if needed.
     */
    public void updateCountdownText(long maxValue, long currentValue) {
        if (maxValue < 0L || currentValue < 0L) {
            return;
        }
        if (countdownText != null) {
            if (countdownText.getVisibility() != 1) {
                countdownText.setVisibility(1);
            }
            countdownText.setText(StringDecryptor.decrypt(new byte[]{}, 8) + (maxValue - currentValue)
                    + StringDecryptor.decrypt(new byte[]{}, 215));
        }
    }

    /**
     * Plain Lottie view clicks are reported as touches with their real coordinates.
     */
    @Override
    public void onViewClick(ViewBase view, boolean z, String str, int rawX, int rawY, int upX, int upY) {
        AdRequestParams params = new AdRequestParams();
        params.setRawX(rawX).setRawY(rawY).setX(upX).setY(upY)
                .setSourceType(ReportEventType.AdSourceType.TOUCH);
        performClick(null, params, str, sessionId, callback);
    }

    /**
     * Magnet clicks use the interactive source type; the auto-download and position arguments are
     * not passed on.
     */
    @Override
    public void onMagnetClick(ViewBase view, boolean enableAutoDownload, String str,
                              int magnetAutoClickPosition, double magnetClickAreaRatio,
                              int rawX, int rawY, int upX, int upY) {
        AdRequestParams params = new AdRequestParams();
        params.setRawX(rawX).setRawY(rawY).setX(upX).setY(upY)
                .setSourceType(ReportEventType.AdSourceType.INTERACTIVE);
        performClick(null, params, str, sessionId, callback);
    }

    /**
     * Area clicks carry no touch point, so the coordinates are the -999 placeholder, and the view
     * size goes into the click report.
     */
    @Override
    public void onAreaClick(ViewBase view, AdViewSize adViewSize, boolean z) {
        String param = VafLayoutUtils.getActionParamString(view);
        AdRequestParams params = new AdRequestParams();
        params.setRawX(-999).setRawY(-999).setX(-999).setY(-999)
                .setSourceType(ReportEventType.AdSourceType.INTERACTIVE);
        performClick(adViewSize, params, param, sessionId, callback);
    }

    /**
     * The listener hears of the click before the Activity check, so it is told even when the click
     * itself is dropped. lastResultCode is stored before reportClick so that the report carries
     * this click's result.
     */
    private void performClick(AdViewSize adViewSize, AdRequestParams params, String actionParam, String session,
                              AdClickHandler.ClickCallback clickCallback) {
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                params.setHitArea(-1).setClickAreaType(-1).setAdUnitId(requestId).setRequestToken(adKey).setBackUrlInfo(backUrlInfo)
                        .setShowScene(1).setAdPosition(adPosition).setBackUrlUsed(false);

                lastResultCode = AdClickHandler.handleAdClickWithCallback(context, adModel, params, clickCallback);
                reportClick(adViewSize, params, actionParam, "", -1, session);
            }
        }
    }

    /**
     * Sends the click event with placeholder secondary coordinates, then the detailed click
     * report. It finally triggers the TimeoutScheduler entry keyed by startTime, which is where
     * reportAdExpose scheduled the delayed exposure.
     */
    public void reportClick(AdViewSize adViewSize, AdRequestParams params, String actionParam, String reqType, int buttonCode, String session) {
        AdReportUtil2.reportClickEvent(adModel, ReportEventType.AdModel.CLICK, params.rawX, params.rawY, params.x, params.y,
                -999, -999, -999, -999, adViewSize, requestId, params.triggerType);
        params.setAdUnitId(requestId).setClickResult(lastResultCode).setRequestToken(adKey).setShowScene(1);
        AdReportHelper.reportClick(adModel, params, actionParam, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO),
                reqType, buttonCode, session);
        TimeoutScheduler.getInstance().triggerTimeout(startTime);
    }

    /**
     * The view size for the click event comes from the ad detail with the params' width and
     * height.
     */
    public void reportAdClick(AdRequestParams params, boolean isReturnJump, String reqType, int buttonCode) {
        AdViewSize adViewSize = new AdViewSize(adModel.getAdDetail());
        adViewSize.setWidth(params.width);
        adViewSize.setHeight(params.height);

        AdReportUtil2.reportClickEvent(adModel, ReportEventType.AdModel.CLICK, params.rawX,
                params.rawY, params.x, params.y,
                -999, -999, -999, -999, adViewSize,
                requestId, params.triggerType);
        AdData adData = adModel;

        Map<String, String> adReportMap = new HashMap<>();
        if ((buttonCode == 3
                || buttonCode == 4 || buttonCode == 505
                || buttonCode == 503)
                && adData != null && adData.getCreative() != null
                && adData.getCreative().getTemplateType() == 1) {
            List<PermissionInfo> infoList = adData.getCreative().getButtons();
            if (infoList != null && infoList.size() > 0) {
                PermissionInfo permissionInfo = infoList.get(0);
                if (permissionInfo != null) {
                    int variety = permissionInfo.getCode();
                    switch (buttonCode) {
                        case 3:
                        case 4:
                            if (variety > 0) {
                                adReportMap.put(StringDecryptor.decrypt(new byte[]{}, 30), String.valueOf(variety));
                            }
                            break;
                        case 505:
                        case 503:
                            if (variety >= 10) {
                                adReportMap.put(StringDecoder.decode(new byte[]{}, 93), String.valueOf(10));
                            }
                            break;
                    }
                }
            }
        }
        if (buttonCode == 505) {
            adReportMap.put(StringDecoder.decode(new byte[]{}, 139), String.valueOf(0));
        } else if (buttonCode == 503) {
            adReportMap.put(StringDecoder.decode(new byte[]{}, 224), String.valueOf(1));
        }

        // The stored click result and ids are copied into the params right before the final
        // report. The same startTime trigger as reportClick follows.
        params.setClickResult(lastResultCode)
                .setAdUnitId(requestId).setRequestToken(adKey).setShowScene(1);

        AdReportHelper.reportClick(adModel, -1, params, String.valueOf(AdConstants.AdTypeId.REWARD_VIDEO),
                isReturnJump, reqType, -999);

        TimeoutScheduler.getInstance().triggerTimeout(startTime);
    }

    @Override
    public void onStop() {
    }
}
