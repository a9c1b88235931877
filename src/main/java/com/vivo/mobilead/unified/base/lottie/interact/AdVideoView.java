package com.vivo.mobilead.unified.base.lottie.interact;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.vivo.ad.model.AdCreative;
import com.vivo.ad.model.AdData;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.view.floating.WebCallback;

// A template's video component (the end card's video): plays the ad's video from the set progress, loops or
// not, with or without sound. The callback hears the start (onPageStarted), the end (onPageFinished), a
// failure (onPageError with the video's address) and a tap on it (onClick).
public class AdVideoView extends NativeViewBase {
    private final VideoView videoView;
    private MediaPlayer player;
    private WebCallback callback;
    private boolean loop;
    private boolean mute;
    private int progress;
    private String url;

    public static class Builder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new AdVideoView(context, cache);
        }
    }

    public AdVideoView(VafContext context, ViewCache cache) {
        super(context, cache);
        videoView = new VideoView(context.forViewConstruction());
        __mNative = videoView;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                applyVolume();
                if (progress > 0) {
                    videoView.seekTo(progress);
                }
                videoView.start();
                if (callback != null) {
                    callback.onPageStarted();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (loop) {
                    replay();
                } else if (callback != null) {
                    callback.onPageFinished();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onPageError(url);
                }
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
                    callback.onClick((int) event.getRawX(), false, ReportEventType.AdSourceType.CLICK);
                }
                return true;
            }
        });
    }

    public void setCallback(WebCallback callback) {
        this.callback = callback;
    }

    public void start(AdData adData, String sourceAppend, BackUrlInfo backUrlInfo, int position, int mode) {
        AdCreative creative = adData == null ? null : adData.getFeedInfo();
        url = creative == null ? null : creative.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onPageError(url);
            }
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public void replay() {
        videoView.seekTo(0);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    public void destroy() {
        videoView.stopPlayback();
        player = null;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSound(boolean sound) {
        setMute(!sound);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }
}
