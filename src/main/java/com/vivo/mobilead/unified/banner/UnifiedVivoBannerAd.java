/*
 * loadAd asks UnifiedAdLoader for one banner-type ad, and a failure goes straight to onAdFailed.
 * On success, setAdData stores the ad, builds a fresh BannerView whose constructor reads that ad's
 * description, and hands the view to onAdReady. The view reports onAdShow on its first attach and
 * onAdClick on a tap anywhere on it. Its close mark removes it from its parent through destroy
 * before onAdClose. release runs destroy and also drops the bid listener.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

// The banner ad: loads one ad of the slot and hands the app a strip view that reports show and click and has a close mark.
public class UnifiedVivoBannerAd extends UnifiedBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private BidResultListener bidResultListener;
    private AdData adData;
    private BannerView bannerView;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        UnifiedAdLoader.load(params, UnifiedAdLoader.TYPE_BANNER, new UnifiedAdLoader.Callback() {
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

    // Builds the banner view of a loaded ad and hands it to the app.
    public void setAdData(AdData data) {
        // adData must be set before the view is built and must not be null, since BannerView reads
        // its description in its constructor. Each call builds a new view; an earlier view is not
        // removed from where the app put it.
        this.adData = data;
        bannerView = new BannerView(activity);
        listener.onAdReady(bannerView);
    }

    @Override
    public void setBidResultListener(BidResultListener listener) {
        this.bidResultListener = listener;
    }

    public void destroy() {
        // Only a view that sits in a ViewGroup is detached. A second destroy call finds the field
        // null and does nothing more.
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
        adData = null;
    }

    @Override
    public void release() {
        destroy();
        bidResultListener = null;
    }

    private class BannerView extends FrameLayout {
        /**
         * Per-view flag, so detaching and reattaching the same view does not report a second show.
         */
        private boolean shown;

        BannerView(Activity context) {
            super(context);
            TextView title = new TextView(context);
            title.setText(adData.getDesc() == null ? "" : adData.getDesc());
            addView(title, new LayoutParams(-1, -2, Gravity.CENTER_VERTICAL));
            TextView close = new TextView(context);
            // The multiplication sign serves as the close mark.
            close.setText("\u00d7");
            addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // destroy runs before onAdClose, so the view is already out of its parent when
                    // the app hears of the close.
                    destroy();
                    listener.onAdClose();
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!shown) {
                shown = true;
                listener.onAdShow();
            }
        }
    }
}
