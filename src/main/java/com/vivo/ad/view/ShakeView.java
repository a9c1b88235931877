package com.vivo.ad.view;

import android.content.Context;

import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.lottie.ActionListener;

// The shake component of a template: a shake the manager detected reaches the component's listener as
// its action, and the animation plays again.
public class ShakeView {
    private final LottieAnimView animView;
    private final ViewBase viewBase;
    private final ActionListener actionListener;
    private final boolean autoDownload;

    public ShakeView(Context context, ShakeManager shakeManager, LottieAnimView animView, Object extra,
                     ViewBase viewBase, ActionListener actionListener, boolean autoDownload) {
        this.animView = animView;
        this.viewBase = viewBase;
        this.actionListener = actionListener;
        this.autoDownload = autoDownload;
    }

    // A shake of the given strength (m/s² beyond gravity).
    public void onShake(double strength) {
        // Each shake plays the animation whether or not a listener is set. Either step is skipped
        // when its target is null.
        if (animView != null) {
            animView.playAnimation();
        }
        if (actionListener != null) {
            // Only the strength varies; every other argument is the same on each shake.
            actionListener.onSwipe(viewBase, autoDownload, "", -1, strength, 0, 0, 0, 0);
        }
    }
}
