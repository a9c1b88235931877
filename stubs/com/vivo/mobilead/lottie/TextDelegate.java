package com.vivo.mobilead.lottie;

import com.vivo.ad.view.LottieAnimView;

// Stand-in for Lottie's TextDelegate (replaces texts inside an animation): the stand-in player draws no
// texts, so it only keeps the player and whether texts are cached.
public class TextDelegate {
    private final LottieAnimView animationView;
    private boolean cacheText;

    public TextDelegate(LottieAnimView animationView) {
        this.animationView = animationView;
    }

    public void setCacheText(boolean cacheText) {
        this.cacheText = cacheText;
    }
}
