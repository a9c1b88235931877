/*
 * Puts a full-size VideoView in a frame and turns its player events and play controls into
 * MediaListener calls: prepared becomes onVideoCached, completion onVideoCompletion and an error
 * onVideoError. start reports onVideoStart only the first time and onVideoPlay every time, and
 * pause reports onVideoPause. release stops playback and drops the listener, so later events reach
 * no one.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

// The video of a native ad: plays the ad's video and tells the app through its MediaListener.
public class NativeVideoView extends FrameLayout {
    private final VideoView videoView;
    private MediaListener mediaListener;
    private boolean started;

    public NativeVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        // -1 is MATCH_PARENT for both width and height.
        addView(videoView, new LayoutParams(-1, -1));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaListener != null) {
                    mediaListener.onVideoCached();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mediaListener != null) {
                    // The player's what code becomes the error code and extra becomes the message
                    // text; e.g. what 1 with extra 5 gives code 1 and message "5".
                    mediaListener.onVideoError(new VivoAdError(what, String.valueOf(extra)));
                }
                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards.
                return true;
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
        if (mediaListener != null) {
            if (!started) {
                mediaListener.onVideoStart();
            }
            mediaListener.onVideoPlay();
        }
        // started is set even when no listener is attached, so a listener added after the first
        // start never gets onVideoStart.
        started = true;
    }

    public void pause() {
        videoView.pause();
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void release() {
        videoView.stopPlayback();
        // Only the listener is cleared, so a start after release still reaches the VideoView.
        mediaListener = null;
    }
}
