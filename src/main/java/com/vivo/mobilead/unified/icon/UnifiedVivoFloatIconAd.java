/*
 * Loads one float icon ad and, on request, lays it over a host activity's window. loadAd fetches
 * the ad through the shared loader and passes a result to setAdData, which stores it and reports
 * it ready. showAd builds a frame holding the icon and a close mark, then adds it to the host's
 * decor view at the given pixel margins. iconView keeps that frame so destroy can detach it.
 * showAd calls destroy first, so a second show moves the icon rather than stacking two.
 */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

// The float icon ad: a small icon laid over the app's screen at a given spot, with a close mark.
public class UnifiedVivoFloatIconAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private AdData adData;
    private FrameLayout iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        UnifiedAdLoader.load(params, UnifiedAdLoader.TYPE_FLOAT_ICON, new UnifiedAdLoader.Callback() {
            @Override
            public void onLoaded(AdData data) {
                setAdData(data);
            }

            @Override
            public void onFailed(VivoAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    // A loaded ad is ready to show.
    public void setAdData(AdData data) {
        this.adData = data;
        listener.onAdReady();
    }

    public void showAd(Activity host, int left, int top) {
        // With nothing loaded or no host, the listener gets error 402130 and no view is built.
        if (adData == null || host == null) {
            listener.onAdFailed(new VivoAdError(402130, "no ad to show"));
            return;
        }
        destroy();
        iconView = new FrameLayout(host);
        TextView icon = new TextView(host);
        icon.setText(adData.getIconUrl() == null ? "" : adData.getIconUrl());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        iconView.addView(icon, new FrameLayout.LayoutParams(-2, -2));
        TextView close = new TextView(host);
        close.setText("\u00d7");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is detached before the listener is told, so getIconView already
                // returns null inside onAdClose.
                destroy();
                listener.onAdClose();
            }
        });
        // -2 means wrap content; the close mark sits in the frame's top end corner, over the icon.
        iconView.addView(close, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.TOP | android.view.Gravity.END));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.leftMargin = left;
        lp.topMargin = top;
        ((ViewGroup) host.getWindow().getDecorView()).addView(iconView, lp);
        listener.onAdShow();
    }

    public View getIconView() {
        return iconView;
    }

    public void destroy() {
        // Only an attached frame is removed; calling this again, or before any show, just leaves
        // iconView null.
        if (iconView != null && iconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
