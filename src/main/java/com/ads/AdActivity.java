package com.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.adapter.base.AdHost;
import ad.adapter.base.NativeAdBridge;
import app.ads.splash.view.SplashAdView2;
import app.crypto.StringDecryptor;
import app.util.toast.ViewUtil;
import sdk.ad.adapter.nativead.view.CloseListener;
import sdk.ads.core.nativead.NativeAdContent;

/**
 * A full-screen screen for a native (video) ad: the ad whose id the intent carries, shown over
 * the whole screen; closing it closes the screen.
 */
public class AdActivity extends Activity implements AdHost {

    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
        // the same extra the native ad manager puts the ad's id under
        int adId = getIntent().getIntExtra(StringDecryptor.decrypt2(new byte[0], 199), -1);
        // A missing extra gives -1. Anything other than NativeAdContent, null included, closes the
        // screen before any view is built.
        Object data = NativeAdBridge.getInstance().getNativeData(adId);
        if (!(data instanceof NativeAdContent)) {
            finish();
            return;
        }
        SplashAdView2 view = new SplashAdView2(this, (NativeAdContent) data);
        // Closing the ad ends the activity.
        view.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        // This activity is the AdHost here, so a view handed to addADView fills root.
        view.onAdLoaded(this);
    }

    @Override
    public void addADView(View view, String slot) {
        // addView throws IllegalStateException for a view that still has a parent, so the view is
        // detached first.
        ViewUtil.removeFromParent(view);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
