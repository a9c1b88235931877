/*
 * Builds on InteractVideoView with autoplay on and its own MediaCallback, which maps playback to
 * the WebCallback. Prepared becomes onPageFinished, an error becomes onPageError with the player's
 * message, and completion becomes a replay from the start when looping is on. A tap on the native
 * view becomes onClick(0, false, CLICK). start fills in the ad's video, signals onPageStarted and
 * begins loading. destroy stops and releases the player, so a later start loads again.
 */
package com.vivo.mobilead.unified.base.lottie.interact;


import com.vivo.ad.model.AdData;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.player.MediaCallback;
import com.vivo.mobilead.unified.base.view.floating.WebCallback;

// A template's end-card video: the ad's video played again on the end card (the reward screen's player
// component), telling its WebCallback when it starts, is ready and fails.
public class AdVideoView extends InteractVideoView {
    private WebCallback callback;
    private boolean loop;

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new AdVideoView(context, viewCache);
        }
    }

    public AdVideoView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        setAutoPlay(true);
        // This replaces any earlier callback. A later setMediaCallback call would cut the
        // WebCallback off from playback events.
        setMediaCallback(new MediaCallback() {
            @Override
            public void onVideoPrepared() {
                if (callback != null) {
                    callback.onPageFinished();
                }
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoCompletion() {
                if (loop) {
                    replay();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extra, String message) {
                if (callback != null) {
                    callback.onPageError(message);
                }
            }

            @Override
            public void onVideoInfo(int extra) {
            }

            @Override
            public void onProgress(long position, long duration) {
            }
        });
        getNativeView().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (callback != null) {
                    callback.onClick(0, false, ReportEventType.AdSourceType.CLICK);
                }
            }
        });
    }

    public void setCallback(WebCallback callback) {
        this.callback = callback;
    }

    // plays the ad's video (the report key, back URL, position and mode are those of the screen that shows it)
    public void start(AdData adData, String reportKey, BackUrlInfo backUrlInfo, int position, int mode) {
        // The ad's video is used only when the template gave no src.
        setVideoExtra(adData.getVideoExtra());
        if (callback != null) {
            callback.onPageStarted();
        }
        // With autoplay set, the video plays once prepared; if it is already prepared, it plays at
        // once.
        start();
    }

    public void seekTo(int position) {
        seekTo((long) position);
    }

    public void replay() {
        // seekTo(0) also sets the remembered position back to 0, which completion had left at the
        // duration.
        seekTo(0L);
        play();
    }

    public void destroy() {
        stop();
    }

    public void setProgress(int position) {
        // Same as seekTo: before the player is prepared, the position is only stored, and play
        // applies it later.
        seekTo((long) position);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    // true: the video plays without sound
    public void setSound(boolean muted) {
        setMute(muted);
    }
}
