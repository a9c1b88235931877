package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.view.AdDialog;
import com.vivo.ad.view.AdTouchHost;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.player.MediaCallback;
import com.vivo.mobilead.player.PlayerBase;
import com.vivo.mobilead.player.VideoPlayerView;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.AdDefaultDialog;
import com.vivo.mobilead.unified.base.view.dialog.callback.OnDialogClickListener;
import com.vivo.mobilead.unified.base.view.dialog.model.ClickInfo;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.ColorParser;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.TimeoutScheduler;

// The reward video screen drawn in native views (the variants EndCardView and RewardVideoZkView): the ad's
// video in a player, the top bar (countdown, mute, close), the close button, the ad's action button, the
// reward (after the creative's seconds or at the end in mode 0, on a click in mode 1), the "leave before the
// reward?" confirmation and the show/click/close reports. Subclasses lay out their card around the video.
public abstract class BaseVideoAdView extends RelativeLayout {
    private static final int DEFAULT_REWARD_SECONDS = 30;

    // what a click on the ad's card or its button does (type: the part clicked, 3 after the video's end)
    public interface AdClickCallback {
        void onButtonClick(AdRequestParams params, int type);

        void onAdClick(AdRequestParams params, int type);
    }

    protected Context context;
    protected Context hostContext;
    protected AdData adData;
    protected BackUrlInfo backUrlInfo;
    protected String userData;
    protected String sourceTag;
    protected AdCardView2 adCardView;
    protected int adCardViewId = AdViewUtils.generateViewId();
    protected boolean bgClickEnabled = true;
    protected boolean playCompleted;
    protected View actionView;
    protected RelativeLayout mediaContainer;
    protected CloseView closeView;
    protected ControlBar controlBar;
    protected PlayerBase player;
    protected AdTouchHost touchHost;
    protected MediaListener mediaListener;
    protected UnifiedVivoRewardVideoAdListener rewardListener;
    // 0: the reward comes after the set seconds or at the end; 1: it comes with a click on the ad
    protected int rewardMode;
    protected int clickScene = 1;
    protected int clickMode = 1;
    protected int clickResult;
    protected boolean muted;
    protected boolean playStarted;
    protected boolean videoCompleted;
    protected boolean rewardVerified;
    protected boolean endPageShown;
    protected boolean viewStopped;
    protected long timeoutToken;
    protected View overlayView;
    protected View cardView;
    protected View bannerView;
    protected View extraView;
    protected View appInfoView;
    private int rewardSeconds = DEFAULT_REWARD_SECONDS;
    private boolean dialogShowing;

    protected AdDialog.DialogListener dialogListener = new AdDialog.DialogListener() {
        @Override
        public void dismiss() {
            dialogShowing = false;
            onResumeView();
        }

        @Override
        public void onShow() {
            dialogShowing = true;
            onPauseView();
        }
    };

    protected AdClickCallback adClickCallback = new AdClickCallback() {
        @Override
        public void onButtonClick(AdRequestParams params, int type) {
            clickAd(params.setButtonClick(true), type);
        }

        @Override
        public void onAdClick(AdRequestParams params, int type) {
            clickAd(params.setButtonClick(false), type);
        }
    };

    private final MediaCallback playerCallback = new MediaCallback() {
        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onVideoStart() {
            playStarted = true;
            onPlayStart();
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

        @Override
        public void onVideoStop() {
        }

        @Override
        public void onVideoCompletion() {
            onPlayCompleted();
        }

        @Override
        public void onVideoError(int errorCode, int extra, String message) {
            controlBar.showClose();
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(errorCode, message));
            }
        }

        @Override
        public void onVideoInfo(int extra) {
        }

        @Override
        public void onProgress(long position, long duration) {
            onPlayProgress(position);
        }
    };

    public BaseVideoAdView(Context context) {
        this(context, null, 0);
    }

    public BaseVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.hostContext = context;
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        this.rewardListener = listener;
    }

    public void bindAd(AdData adData, BackUrlInfo backUrlInfo, String userData, int adPosition, int adSource) {
        bindAdWithInfo(adData, backUrlInfo, userData, adPosition, adSource);
    }

    // builds the screen for the ad and starts its video
    public void bindAdWithInfo(AdData data, BackUrlInfo backInfo, String userData, int adPosition, int adSource) {
        this.adData = data;
        this.backUrlInfo = backInfo;
        this.userData = userData;
        this.sourceTag = userData;
        if (data.getCreative() != null) {
            rewardMode = data.getCreative().getVideoMode();
        }
        resetBackground();
        addContainer();
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        if (width > height) {
            setupRightLayout();
        } else if (height >= width * 2) {
            setupBottomLayout();
        } else {
            setupShortBottomLayout();
        }
        showContent();
        touchHost = new AdTouchHost(context, data, null, null);
        overlayView = touchHost.getView();
        mediaContainer.addView(overlayView, new RelativeLayout.LayoutParams(-1, -1));
        controlBar.bringToFront();
        closeView.bringToFront();
        onPlayStart();
    }

    // the video's area (with its player), the top bar and the close button
    public void addContainer() {
        mediaContainer = new RelativeLayout(context);
        mediaContainer.setId(AdViewUtils.generateViewId());
        addView(mediaContainer, new RelativeLayout.LayoutParams(-1, -1));
        player = new VideoPlayerView(context);
        player.initView();
        mediaContainer.addView(player, new RelativeLayout.LayoutParams(-1, -1));
        controlBar = new ControlBar(context);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-2, -2);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(controlBar, barParams);
        closeView = new CloseView(context);
        closeView.updatePosition(context, DisplayUtils.dipToPx(context, 16));
        addView(closeView);
    }

    // the card's place around the video: beside it (landscape), under it (tall screens) or a short one under it
    public void setupRightLayout() {
    }

    public void setupBottomLayout() {
    }

    public void setupShortBottomLayout() {
    }

    // the card's content once laid out
    public void showContent() {
    }

    public void resetBackground() {
        setBackground(null);
    }

    public void releaseView() {
        player.reset();
        TimeoutScheduler.getInstance().cancel(timeoutToken);
        removeAllViews();
    }

    // the ad's action button under the video
    public void prepareActionView() {
        if (actionView != null || adData == null) {
            return;
        }
        TextView button = new TextView(context);
        button.setText(adData.getButtonText());
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x41, 0x6F, 0xFB));
        background.setCornerRadius(DisplayUtils.dipToPx(context, 20));
        button.setBackground(background);
        int padding = DisplayUtils.dipToPx(context, 10);
        button.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.setMargins(padding * 2, padding, padding * 2, padding * 2);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adClickCallback.onButtonClick(new AdRequestParams(), playCompleted ? 3 : 1);
            }
        });
        actionView = button;
    }

    public View getActionView() {
        return actionView;
    }

    public void hideAdCard() {
        hideBottomBar();
    }

    public void startPlayback() {
        player.bindAd(adData);
        player.setMediaCallback(playerCallback);
        ((VideoPlayerView) player).onPlayStart();
    }

    // the first call starts the video; once it plays: the ad is shown
    public void onPlayStart() {
        if (!playStarted) {
            startPlayback();
            return;
        }
        timeoutToken = System.currentTimeMillis();
        controlBar.setCountdown(rewardSeconds);
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        AdReportUtil.reportAdShow(adData, String.valueOf(clickScene), sourceTag);
    }

    public void onPlayProgress(long position) {
        updateProgress(position);
    }

    public void updateProgress(long position) {
        updateRewardProgress((int) position);
        if (rewardMode == 0 && position / 1000 >= rewardSeconds) {
            verifyReward();
        }
    }

    public void onPlayCompleted() {
        videoCompleted = true;
        playCompleted = true;
        clickScene = 2;
        if (mediaListener != null) {
            mediaListener.onVideoCompletion();
        }
        if (rewardMode == 0) {
            verifyReward();
        }
        hideCountdown();
        controlBar.showClose();
        showContent();
    }

    // what is left until the reward, in seconds
    public void updateRewardProgress(int positionMs) {
        controlBar.setCountdown(Math.max(0, rewardSeconds - positionMs / 1000));
    }

    public void handleRewardClick() {
        verifyReward();
    }

    private void verifyReward() {
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
            }
            controlBar.showClose();
        }
    }

    private void clickAd(AdRequestParams params, int type) {
        if (rewardMode == 1) {
            handleRewardClick();
        }
        params.setRequestToken(sourceTag).setBackUrlInfo(backUrlInfo).setShowScene(clickScene)
                .setSourceType(ReportEventType.AdSourceType.CLICK);
        clickResult = AdClickHandler.handleAdClick(getContext(), adData, params);
        handleClick(params, type == 3, String.valueOf(type));
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    // the click's report
    public void handleClick(AdRequestParams params, boolean afterEnd, String extra) {
        TimeoutScheduler.getInstance().triggerTimeout(timeoutToken);
        AdReportUtil.reportAdClick(adData, String.valueOf(afterEnd ? 2 : clickScene),
                TextUtils.isEmpty(extra) ? sourceTag : sourceTag + "," + extra);
    }

    public void hideVideoView() {
        player.pause();
        mediaContainer.setVisibility(GONE);
    }

    public void hideCountdown() {
        controlBar.setCountdown(-1);
    }

    public void hideBottomBar() {
        if (actionView != null) {
            actionView.setVisibility(GONE);
        }
    }

    public void toggleMute() {
        muted = !muted;
        controlBar.setMuteUi(muted);
    }

    // the close button: before the reward it asks to confirm, after it the ad closes
    public void onCloseClicked() {
        if (!rewardVerified) {
            controlBar.showCloseConfirm();
            return;
        }
        closeAd();
    }

    // skip: the video ends here and its end page shows
    public void onSkipAction() {
        if (!rewardVerified) {
            controlBar.showCloseConfirm();
            return;
        }
        endPageShown = true;
        player.reset();
        hideVideoView();
        hideCountdown();
        controlBar.showClose();
    }

    private void closeAd() {
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
        AdReportUtil.reportAdClose(adData, String.valueOf(clickScene), sourceTag);
        TimeoutScheduler.getInstance().cancel(timeoutToken);
        player.reset();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void onPauseView() {
        if (player != null) {
            player.pause();
        }
    }

    public void onResumeView() {
        if (!viewStopped && !dialogShowing && player != null && !videoCompleted && !endPageShown) {
            player.resume();
        }
    }

    // The close button over the video.
    public class CloseView extends TextView {
        public CloseView(Context context) {
            super(context);
            setText("×");
            setTextSize(20);
            setGravity(Gravity.CENTER);
            setRewardCloseBg(null);
            setCloseTextColor(null);
            setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClicked();
                }
            });
        }

        public void setCloseTextColor(String color) {
            setTextColor(TextUtils.isEmpty(color) ? Color.WHITE : ColorParser.parseColor(color));
        }

        // at the top right, the given pixels from the top
        public void updatePosition(Context context, int top) {
            int size = DisplayUtils.dipToPx(context, 32);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = top;
            params.rightMargin = DisplayUtils.dipToPx(context, 16);
            setLayoutParams(params);
        }

        // the button's background; a dark round one when none is given
        public void setRewardCloseBg(Drawable background) {
            if (background == null) {
                GradientDrawable round = new GradientDrawable();
                round.setShape(GradientDrawable.OVAL);
                round.setColor(0x66000000);
                background = round;
            }
            setBackground(background);
        }
    }

    // The top bar: the countdown to the reward, the mute switch and the ad's source.
    public class ControlBar extends LinearLayout {
        private final TextView countdown;
        private final TextView mute;
        private final TextView source;

        public ControlBar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = DisplayUtils.dipToPx(context, 8);
            setPadding(padding, padding, padding, padding);
            countdown = label(context);
            mute = label(context);
            source = label(context);
            source.setVisibility(GONE);
            mute.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMute();
                }
            });
            setMuteUi(muted);
        }

        private TextView label(Context context) {
            TextView view = new TextView(context);
            view.setTextColor(Color.WHITE);
            view.setShadowLayer(2, 1, 1, Color.BLACK);
            int padding = DisplayUtils.dipToPx(context, 6);
            view.setPadding(padding, 0, padding, 0);
            addView(view);
            return view;
        }

        // seconds left until the reward; below 0 the countdown is hidden
        void setCountdown(int seconds) {
            countdown.setVisibility(seconds < 0 ? GONE : VISIBLE);
            countdown.setText(String.valueOf(Math.max(seconds, 0)));
        }

        public void showClose() {
            closeView.setVisibility(VISIBLE);
        }

        public void setCloseClickable(boolean clickable) {
            closeView.setClickable(clickable);
        }

        public void setMuteClickable(boolean clickable) {
            mute.setClickable(clickable);
        }

        public void setMuteUi(boolean muted) {
            mute.setText(muted ? "\uD83D\uDD07" : "\uD83D\uDD0A");
        }

        public void setMute(int visibility) {
            mute.setVisibility(visibility);
        }

        public void refresh() {
            requestLayout();
            invalidate();
        }

        public void showAdSource(String tag) {
            source.setText(tag);
            source.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
        }

        // leaving before the reward: continue watching or exit
        public void showCloseConfirm() {
            AdDefaultDialog dialog = new AdDefaultDialog(hostContext);
            dialog.setAdData(adData);
            dialog.setClickListener(new OnDialogClickListener() {
                @Override
                public void onClick(int zone, ClickInfo clickInfo, ReportEventType.AdSourceType sourceType) {
                    if (zone == AdDefaultDialog.ZONE_EXIT) {
                        closeAd();
                    }
                }
            });
            dialog.setShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialogListener.onShow();
                }
            });
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialogListener.dismiss();
                }
            });
            dialog.show();
        }
    }
}
