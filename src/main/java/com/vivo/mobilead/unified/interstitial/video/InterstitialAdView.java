/*
 * Builds the interstitial's full-screen layout in code and drives its video. Children stack in the
 * order they are added: video, tap-to-play cover, end card, action button, close button, and for
 * interactive ads a light web view that bindData adds on top. Playback state lives in started,
 * paused, completed and lastPosition. play, pause and resume keep that state in step and start or
 * stop a half-second progress task on the main-thread handler. Clicks, close, back and video
 * events all go out through the AdViewCallback, so setCallback should come before play. destroy
 * stops playback and drops the callback.
 */
package com.vivo.mobilead.unified.interstitial.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.ad.model.AdCreative;
import com.vivo.ad.model.AdData;
import com.vivo.ad.view.AdDialog;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.unified.base.callback.ComponentsListener;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdTextClickView;
import com.vivo.mobilead.unified.base.view.floating.LightWebView;

// The interstitial video screen: the ad's video with its close and action buttons, then the end card.
public class InterstitialAdView extends RelativeLayout {

    /**
     * Events the view sends to its owner. onClick carries the clicked view, the click params, a
     * position flag and whether the click came from somewhere other than the action button.
     */
    public interface AdViewCallback {
        void onVideoRelease();

        void onPlayProgress(long progress, long duration);

        void onVideoPrepared();

        void onBufferingUpdate(int progress);

        void onVideoProgress(int progress);

        void onVideoError(int code, int what, String msg);

        void onClick(View view, AdRequestParams params, boolean fromPos, boolean isDirect);

        void onVideoStart();

        void onVideoCompletion();

        void onVideoPause();

        void onVideoResume();

        void onAdClose();
    }

    /**
     * Called once, on the first pre-draw after the view is laid out.
     */
    public interface PreDrawListener {
        void onPreDraw();
    }

    /**
     * Milliseconds between progress reports while the video plays.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoView videoView;
    private final ImageView coverView;
    private final TextView closeView;
    private final AdTextClickView actionView;
    private final LinearLayout endCard;
    private LightWebView lightWebView;
    private AdViewCallback callback;
    private ComponentsListener componentsListener;
    private PreDrawListener preDrawListener;
    private DialogInterface.OnShowListener feedbackShowListener;
    private DialogInterface.OnDismissListener feedbackDismissListener;
    private AdDialog.DialogListener dialogListener;
    private AdData adData;
    private boolean started;
    private boolean paused;
    private boolean completed;
    /**
     * The last known play position in ms, kept so getCurrentPosition does not drop back after a
     * pause.
     */
    private int lastPosition;

    /**
     * Reports the position and then reschedules itself. It ends on its own when there is no
     * callback, when the video has completed, or when it is no longer playing. Example: at 12,340
     * ms it sends onPlayProgress(12340, duration) and onVideoProgress(12).
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (callback == null || completed || !videoView.isPlaying()) {
                return;
            }
            int position = videoView.getCurrentPosition();
            lastPosition = position;
            callback.onPlayProgress(position, videoView.getDuration());
            callback.onVideoProgress(position / 1000);
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Clicks from the action button, the video and the end-card image all pass through here.
     * fromPos is always false, and isDirect is true for every view except the action button.
     */
    private final WidgetClickListener clickListener = new WidgetClickListener() {
        @Override
        public void onWidgetClick(View view, AdRequestParams params) {
            if (callback != null) {
                callback.onClick(view, params, false, view != actionView);
            }
        }
    };

    public InterstitialAdView(Activity activity, String adUnitId) {
        super(activity);
        this.activity = activity;
        this.adUnitId = adUnitId;
        // The black background fills whatever area the video does not cover.
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(activity);
        LayoutParams videoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);

        // The cover lies over the video and stays hidden until showPlayCover; a tap on it starts
        // playback through play().
        coverView = new ImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(GONE);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The end card is added after the cover but before the buttons. When shown, it hides the
        // video while the action and close buttons stay above it.
        endCard = new LinearLayout(activity);
        endCard.setOrientation(LinearLayout.VERTICAL);
        endCard.setGravity(Gravity.CENTER);
        endCard.setBackgroundColor(Color.WHITE);
        endCard.setVisibility(GONE);
        addView(endCard, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        actionView = new AdTextClickView(activity);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextColor(Color.WHITE);
        actionView.setBackgroundColor(Color.rgb(0x41, 0x6F, 0xFB));
        actionView.setPadding(dp(24), dp(10), dp(24), dp(10));
        actionView.setOnADWidgetClickListener(clickListener);
        LayoutParams actionParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        actionParams.addRule(ALIGN_PARENT_BOTTOM);
        actionParams.addRule(CENTER_HORIZONTAL);
        actionParams.bottomMargin = dp(32);
        addView(actionView, actionParams);

        closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        closeView.setGravity(Gravity.CENTER);
        // Close only asks the owner to close; this view neither stops the video nor leaves the
        // screen by itself.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClose();
                }
            }
        });
        LayoutParams closeParams = new LayoutParams(dp(32), dp(32));
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.topMargin = dp(16);
        closeParams.rightMargin = dp(16);
        addView(closeView, closeParams);

        // A tap on the video counts as an ad click, with the video as the clicked view, so
        // isDirect is true.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onWidgetClick(v, new AdRequestParams().setView(v));
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onVideoPrepared();
                }
            }
        });
        // Completion freezes playback state. Progress reports stop, getCurrentPosition returns the
        // full duration, and pause and resume do nothing afterwards.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                handler.removeCallbacks(progressTask);
                if (callback != null) {
                    callback.onVideoCompletion();
                }
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                if (callback != null) {
                    callback.onVideoError(what, extra, "");
                }
                return true;
            }
        });
        // The listener removes itself first so it fires only once; returning true lets the first
        // frame draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (preDrawListener != null) {
                    preDrawListener.onPreDraw();
                }
                return true;
            }
        });
    }

    /**
     * Rounds to the nearest pixel. Example: at density 2.75, 24 dp gives 24 × 2.75 + 0.5 = 66.5,
     * which is cast to 66.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnPreDrawCallback(PreDrawListener listener) {
        this.preDrawListener = listener;
    }

    public void setLightComponentsListener(ComponentsListener listener) {
        this.componentsListener = listener;
    }

    public void setCallback(AdViewCallback callback) {
        this.callback = callback;
    }

    /**
     * The video URI is set only when the creative has a non-empty URL. The light web view is built
     * only for interactive ads, and only if setLightComponentsListener was called first. It starts
     * hidden and is loaded with the ad and the unit id.
     */
    public void bindData(AdData adData, boolean autoPlay) {
        this.adData = adData;
        AdCreative video = adData.getVideoInfo();
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
        }
        if (adData.isInteractive() && componentsListener != null) {
            lightWebView = new LightWebView(activity);
            lightWebView.setLightComponentsListener(componentsListener);
            lightWebView.setVisibility(GONE);
            addView(lightWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            lightWebView.loadAd(adData, adUnitId);
        }
    }

    /**
     * The first call reports onVideoStart and each later call reports onVideoResume, so the owner
     * sees one start per view. Any pending progress task is removed before a new one is posted, so
     * repeated taps or resumes never run two loops.
     */
    public void play() {
        coverView.setVisibility(GONE);
        videoView.start();
        paused = false;
        if (callback != null) {
            if (!started) {
                started = true;
                callback.onVideoStart();
            } else {
                callback.onVideoResume();
            }
        }
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    // Network not suited to autoplay: the cover waits for a tap to start the video.
    public void showPlayCover() {
        // No image is set here, so the cover shows as a plain dark gray panel.
        coverView.setBackgroundColor(Color.DKGRAY);
        coverView.setVisibility(VISIBLE);
    }

    /**
     * This sets only the button text; the button's clicks still go through the widget listener set
     * in the constructor.
     */
    public void setActionButton(String text, AdDialog.DialogListener listener, String adUnitId) {
        actionView.setText(text);
        this.dialogListener = listener;
    }

    public void setFeedBackShowListener(DialogInterface.OnShowListener listener) {
        this.feedbackShowListener = listener;
    }

    public void setFeedBackDismissListener(DialogInterface.OnDismissListener listener) {
        this.feedbackDismissListener = listener;
    }

    // A long press on the close button opens the feedback dialog; the video pauses while it shows.
    public void initFeedbackView() {
        // Each long press builds a new Dialog and reads the feedback listeners at that moment, so
        // their setters must be called before the press. Returning true stops the press from also
        // counting as a click.
        closeView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Dialog dialog = new Dialog(activity);
                dialog.setOnShowListener(feedbackShowListener);
                dialog.setOnDismissListener(feedbackDismissListener);
                dialog.show();
                return true;
            }
        });
    }

    public LightWebView getLightInteractiveComponents() {
        return lightWebView;
    }

    /**
     * bringToFront moves the web view to the top of the child order, but it stays hidden until
     * setComponentVisible(true).
     */
    public void showLightComponent() {
        if (lightWebView != null) {
            lightWebView.bringToFront();
        }
    }

    public void setComponentVisible(boolean visible) {
        if (lightWebView != null) {
            lightWebView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void dismissLightComponent() {
        if (lightWebView != null) {
            lightWebView.setVisibility(GONE);
        }
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getCurrentPosition() {
        // After completion this returns the full duration. Otherwise it returns the larger of the
        // saved and live positions, so a reading after a pause or stop does not fall back.
        // Example: paused at 8,000 ms while the player reports 7,950 gives 8,000.
        return completed ? videoView.getDuration() : Math.max(lastPosition, videoView.getCurrentPosition());
    }

    public int getMaterialStyle() {
        // Returns 0 when no ad has been bound yet.
        return adData == null ? 0 : adData.getStyleType();
    }

    // The end card: stops the video and shows the ad's picture, icon, title and rating above the action button.
    public void showEndCard(Bitmap icon, Bitmap image, String clickUrl, String title, float score, String downloads,
                            AdData adData, String logo, String markText, String tag, boolean isApp,
                            boolean shadow, boolean showIcon, String imageUrl) {
        // Progress stops and the video is released before the card is built. The card is cleared
        // first, so a second call rebuilds it rather than adding rows twice.
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        videoView.setVisibility(GONE);
        endCard.removeAllViews();
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(image);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onWidgetClick(v, new AdRequestParams().setView(v));
                }
            });
            endCard.addView(imageView);
        }
        if (icon != null && showIcon) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageBitmap(icon);
            endCard.addView(iconView, new LinearLayout.LayoutParams(dp(64), dp(64)));
        }
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        endCard.addView(titleView);
        // The rating row appears only for app ads with a positive score, and a null download count
        // shows as empty text. Example: score 4.5 with downloads "10k" gives "4.5  10k".
        if (isApp && score > 0) {
            TextView scoreView = new TextView(activity);
            scoreView.setTextColor(Color.DKGRAY);
            scoreView.setText(score + "  " + (downloads == null ? "" : downloads));
            endCard.addView(scoreView);
        }
        if (!TextUtils.isEmpty(markText)) {
            TextView markView = new TextView(activity);
            markView.setTextColor(Color.GRAY);
            markView.setText(markText);
            endCard.addView(markView);
        }
        endCard.setVisibility(VISIBLE);
        // The card sits below the buttons in add order; bringing the action button and then the
        // close button to the front keeps close topmost.
        actionView.bringToFront();
        closeView.bringToFront();
    }

    /**
     * Back is handled like the close button: the owner decides whether to close.
     */
    public void handleBack() {
        if (callback != null) {
            callback.onAdClose();
        }
    }

    public void pause() {
        // Nothing happens before the first start, after completion, or when already paused, so
        // onVideoPause fires once per real pause. The position is saved before the player pauses,
        // for getCurrentPosition.
        if (completed || paused || !started) {
            return;
        }
        paused = true;
        lastPosition = videoView.getCurrentPosition();
        videoView.pause();
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    public void resume() {
        // Only a pause made by pause() is undone. It goes through play(), which reports
        // onVideoResume because started is already true.
        if (completed || !paused) {
            return;
        }
        play();
    }

    /**
     * The callback hears onVideoRelease before it is dropped; after that, progress, clicks and
     * video events reach no one.
     */
    public void destroy() {
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        if (lightWebView != null) {
            lightWebView.destroy();
        }
        if (callback != null) {
            callback.onVideoRelease();
        }
        callback = null;
    }
}
