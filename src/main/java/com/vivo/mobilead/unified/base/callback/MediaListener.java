package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

// What an ad's video tells the app.
public interface MediaListener {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoCompletion();

    /**
     * The player's raw codes reach the app as a VivoAdError.
     */
    void onVideoError(VivoAdError error);

    void onVideoCached();
}
