/*
 * Wraps a VideoView and a hidden error mark in a black frame that serves as the component's native
 * view. start loads the source URI. Once the player is prepared, it stores the MediaPlayer for
 * volume, reports onVideoPrepared and plays if autoplay is on. play, pause, resume, stop and
 * seekTo keep lastPosition and the played-time counters in step, while a main-thread task polls
 * progress. A position or mute set before preparation is stored and applied once the player is
 * ready.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.player.MediaCallback;

// A template's video component: plays the ad's video in a VideoView and tells its MediaCallback of each step
// (prepared, start, pause, resume, stop, progress every half second, completion, error). The video's address is
// the template's "src" attribute or the ad's video given by setVideoExtra.
public class InteractVideoView extends NativeViewBase {
    /**
     * setAttribute compares keys against this value to pick out the template's src attribute.
     */
    private static final int ID_SRC = "src".hashCode();
    private static final long PROGRESS_INTERVAL = 500L;

    private final FrameLayout frame;
    private final VideoView videoView;
    private final TextView errorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MediaCallback mediaCallback;
    private String src;
    private boolean autoPlay;
    private boolean muted;
    private boolean prepared;
    private int videoWidth;
    private int videoHeight;
    /**
     * Position in ms to resume from. It is set by pause, stop, completion and seekTo, and applied
     * by play.
     */
    private long lastPosition;
    /**
     * Wall-clock start of the current counted run, or 0 when none is being counted. playedTime
     * holds the ms summed from finished runs.
     */
    private long playStartTime;
    private long playedTime;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Progress is reported only while the video is actually playing. The task still
            // reposts itself every 500 ms until a removeCallbacks call stops it.
            if (videoView.isPlaying() && mediaCallback != null) {
                mediaCallback.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new InteractVideoView(context, viewCache);
        }
    }

    public InteractVideoView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        Context ctx = context.forViewConstruction();
        frame = new FrameLayout(ctx) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // the ad's video size (when given) keeps its ratio inside the component's width
                if (videoWidth > 0 && videoHeight > 0 && getMeasuredWidth() > 0
                        && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    // Example: a 1080 px wide frame with a 1280x720 video gets height
                    // 1080*720/1280 = 607 (integer division). An exact height from the parent is
                    // kept as is.
                    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * videoHeight / videoWidth);
                }
            }
        };
        frame.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(ctx);
        frame.addView(videoView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        errorView = new TextView(ctx);
        errorView.setTextColor(Color.WHITE);
        errorView.setText("×");
        errorView.setVisibility(View.GONE);
        frame.addView(errorView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        // The framework lays out and shows the frame as this component.
        __mNative = frame;

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is kept only so applyVolume can reach it; a mute set earlier takes
                // effect here.
                mediaPlayer = mp;
                prepared = true;
                applyVolume();
                if (mediaCallback != null) {
                    mediaCallback.onVideoPrepared();
                }
                if (autoPlay) {
                    play();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion stops polling, closes the played-time run and leaves lastPosition at
                // the duration.
                handler.removeCallbacks(progressTask);
                keepPlayedTime();
                lastPosition = videoView.getDuration();
                if (mediaCallback != null) {
                    mediaCallback.onVideoCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                keepPlayedTime();
                if (mediaCallback != null) {
                    mediaCallback.onVideoError(what, extra, "video error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and no completion call follows.
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mediaCallback != null) {
                    // Only the info code what is passed on; extra is not. Returning false leaves
                    // the info unhandled.
                    mediaCallback.onVideoInfo(what);
                }
                return false;
            }
        });
    }

    @Override
    public boolean setAttribute(int key, String value) {
        if (key == ID_SRC) {
            src = value;
            return true;
        }
        return super.setAttribute(key, value);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // the ad's video width and height (pixels)
    public void setVideoSource(int width) {
        videoWidth = width;
    }

    public void setCoverImage(int height) {
        videoHeight = height;
    }

    public void setAdName(String name) {
        frame.setContentDescription(name);
    }

    // the ad's own video, when the template names none
    public void setVideoExtra(String url) {
        if (TextUtils.isEmpty(src)) {
            // A src from the template takes precedence. This must be called before start to have
            // an effect.
            src = url;
        }
    }

    public void setControlsEnabled(boolean enabled) {
        // Each enable creates a fresh MediaController; null removes the controls.
        videoView.setMediaController(enabled ? new MediaController(frame.getContext()) : null);
    }

    public void setFullscreen(boolean fullscreen) {
        // -1 fills the frame (MATCH_PARENT); -2 wraps the video (WRAP_CONTENT).
        int size = fullscreen ? -1 : -2;
        videoView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    // loads the video; it plays when prepared if autoplay is set, else on play()
    public void start() {
        errorView.setVisibility(View.GONE);
        // An already prepared video just plays. Otherwise the URI is set and preparation begins;
        // with an empty src nothing happens and no callback is made.
        if (prepared) {
            play();
        } else if (!TextUtils.isEmpty(src)) {
            videoView.setVideoURI(Uri.parse(src));
        }
    }

    public void play() {
        if (!prepared || videoView.isPlaying()) {
            return;
        }
        // Resumes from a stored position only when it lies strictly inside the video. For example,
        // 4200 of 15000 ms seeks to 4200, while 0 or the full duration starts without a seek.
        if (lastPosition > 0 && lastPosition < videoView.getDuration()) {
            videoView.seekTo((int) lastPosition);
        }
        videoView.start();
        // Removing the task before posting it keeps a single progress chain running.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        // play does not start the played-time count; onPlayStarted or resume does that.
        if (mediaCallback != null) {
            mediaCallback.onVideoStart();
        }
    }

    public void pause() {
        if (prepared && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressTask);
            keepPlayedTime();
            lastPosition = videoView.getCurrentPosition();
            if (mediaCallback != null) {
                mediaCallback.onVideoPause();
            }
        }
    }

    public void resume() {
        if (prepared && !videoView.isPlaying()) {
            // Unlike play, resume does not seek to lastPosition, and it starts the played-time
            // count itself.
            videoView.start();
            playStartTime = System.currentTimeMillis();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
            if (mediaCallback != null) {
                mediaCallback.onVideoResume();
            }
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        keepPlayedTime();
        if (prepared) {
            lastPosition = videoView.getCurrentPosition();
        }
        // stopPlayback releases the player, so prepared is cleared and the next start sets the URI
        // again. lastPosition survives, so play resumes there after the new preparation.
        videoView.stopPlayback();
        prepared = false;
        mediaPlayer = null;
        if (mediaCallback != null) {
            mediaCallback.onVideoStop();
        }
    }

    public void seekTo(long position) {
        // The position is stored even when unprepared, so play applies it after preparation.
        lastPosition = position;
        if (prepared) {
            videoView.seekTo((int) position);
        }
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    // the video really started: its played time counts from now
    public void onPlayStarted() {
        playStartTime = System.currentTimeMillis();
    }

    public int getCurrentPosition() {
        // Falls back to the stored position before preparation and after stop.
        return prepared ? videoView.getCurrentPosition() : (int) lastPosition;
    }

    public int getDuration() {
        // Returns 0 whenever no prepared player exists.
        return prepared ? videoView.getDuration() : 0;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public long getPlayedTime() {
        // Example: 3000 ms from earlier runs, plus a run started 2000 ms ago that is still
        // playing, gives 5000.
        long now = playStartTime > 0 && videoView.isPlaying() ? System.currentTimeMillis() - playStartTime : 0;
        return playedTime + now;
    }

    private void keepPlayedTime() {
        if (playStartTime > 0) {
            playedTime += System.currentTimeMillis() - playStartTime;
            // Zeroing the start keeps a second call, such as stop after pause, from counting the
            // same run twice.
            playStartTime = 0;
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Sets full or no volume on both channels; nothing is applied until a player is
            // prepared.
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
