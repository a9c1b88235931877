package com.vivo.mobilead.player;

// What a player tells its ad view about the video's playback.
public interface MediaCallback {
    void onVideoPrepared();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoStop();

    void onVideoCompletion();

    void onVideoError(int errorCode, int extra, String message);

    void onVideoInfo(int extra);

    /**
     * InteractVideoView sends this every 500 ms while the video plays, with both values in
     * milliseconds.
     */
    void onProgress(long position, long duration);
}
