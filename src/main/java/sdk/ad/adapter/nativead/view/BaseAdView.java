/*
 * Provides a FrameLayout base for native ad views. It takes an ad controller and builds its views
 * only when that controller carries ad data, then tears them down on close. Subclasses supply view
 * building and rendering through the abstract hooks, and onAdLoaded calls renderAd only while the
 * view has no parent. Exposure, destroy and close with reason 1 all run the full teardown, which
 * notifies the close listener, closes or tracks the ad, destroys the controller and nulls the
 * shared references, so later callbacks must not rely on currentAd or controller.
 */
package sdk.ad.adapter.nativead.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import ad.adapter.base.NativeAdBridge;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;
import app.util.toast.ViewUtil;
import analytics.model.Logger;
import analytics.model.HandlerUtils;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class BaseAdView extends FrameLayout implements NativeAdCallback {
    /**
     * Taken from the controller's ad params at construction and nulled by a full close; onClick
     * and onAdLoaded check it for null before use.
     */
    public AdInfo currentAd;
    public NativeAdContent controller;
    /**
     * Cancelled and cleared at the start of every close, whatever the reason.
     */
    public Animator animator;
    public ViewBinder.ViewBinderBuilder adData;
    public List<AdInfo> adParams;
    public List<NativeAdContent> adItems;
    public List<View> childViews = new ArrayList();
    public CloseListener closeListener;
    public boolean isClosing;
    public Bitmap bitmap;
    public Bitmap iconBitmap;
    /** The views that have been made and not yet closed. */
    public static final List<BaseAdView> registry = new ArrayList<>();

    /**
     * Called from the base constructor, so subclass fields set by their own initialisers or
     * constructors are still unset while it runs.
     */
    public abstract void initViews();

    public abstract void renderAd(AdHost adHost);

    public abstract void onAdError(AdHost adHost, String errorString);

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public abstract String getAdUnitId();

    public abstract void onStateChanged(ViewBinder viewBinder);

    public abstract void onViewAttached(View view);

    public abstract boolean isReady();

    public abstract void onAdLoaded2(AdHost adHost);

    public BaseAdView(@NonNull Context context, NativeAdContent controller) {
        this(context, (AttributeSet)null, controller);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdContent controller) {
        this(context, attrs, 0, controller);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdContent controller) {
        super(context, attrs, defStyleAttr);
        this.controller = controller;
        // Views are built only when both the controller and its ad params exist; otherwise
        // currentAd stays null and onAdLoaded later only logs.
        if (controller != null && controller.getADParam() != null) {
            this.controller = controller;
            this.currentAd = controller.getADParam();
            this.initViews();
        }
    }

    @Override
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    // Reason 1 additionally notifies the listener, reports the ad and releases all references.
    public void close(final int reason) {
        // Each teardown stage has its own try block, so an exception in one is logged and the
        // later stages still run.
        try {
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
        } catch (Exception exception) {
            Logger.logError(StringDecryptor.decrypt(new byte[0], 119), StringDecoder.decode(new byte[0], 99), exception);
        }

        try {
            this.removeAllViews();
            ViewUtil.removeFromParent(this);
            this.childViews.clear();
        } catch (Exception exception) {
            Logger.logError(StringDecoder.decode(new byte[0], 60), StringDecryptor.decrypt(new byte[0], 118), exception);
        }

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap = null;
        }

        // Any other reason only clears the children and detaches the view; the registry entry,
        // listener, ad and controller stay set.
        if (reason == 1) {
            registry.remove(this);
            try {
                if (this.closeListener != null) {
                    this.closeListener.onClose();
                }

                if (this.currentAd != null) {
                    // A native id other than -1 closes the ad through its native path; with -1 the
                    // close, show and dismiss events are sent as three separate tracking calls.
                    if (this.currentAd.getNativeId() != -1) {
                        this.currentAd.closeNative();
                    } else {
                        AdInfo.trackEvent(this.currentAd.getTrackUrl(StringDecryptor.decrypt(new byte[0], 199)), AdInfo.AdSlotKeys.CLOSE_KEY, this.currentAd.getAdTag());
                        AdInfo.trackEvent(this.currentAd.getTrackUrl(StringDecoder.decode(new byte[0], 239)), AdInfo.AdSlotKeys.SHOW_KEY, this.currentAd.getAdTag());
                        AdInfo.trackEvent(this.currentAd.getTrackUrl(StringDecoder.decode(new byte[0], 4)), AdInfo.AdSlotKeys.DISMISS_KEY, this.currentAd.getAdTag());
                    }

                    this.currentAd.release();
                }
            } catch (Exception exception) {
                Logger.logError(StringDecryptor.decrypt(new byte[0], 202), StringDecryptor.decrypt(new byte[0], 169), exception);
            }

            try {
                // The controller is destroyed and the references are nulled only after the
                // listener and the ad reporting have run, since those steps still read currentAd.
                if (this.controller != null) {
                    this.controller.destory();
                    this.controller = null;
                }

                this.closeListener = null;
                this.adData = null;
                this.currentAd = null;
            } catch (Exception exception) {
                Logger.logError(StringDecoder.decode(new byte[0], 117), StringDecryptor.decrypt(new byte[0], 201), exception);
            }

        }
    }

    @Override
    public void onExpose() {
        this.close(1);
    }

    public void destroy() {
        this.close(1);
    }

    @Override
    public void onClick() {
        // The native close runs on the main thread after 500 ms and reads currentAd only then, so
        // if a full close has happened in between, currentAd is null and nothing is closed.
        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BaseAdView.this.currentAd != null) {
                        NativeAdBridge.getInstance().closeNativeAdById(BaseAdView.this.currentAd.getNativeId());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Logger.logDebugTraced(StringDecryptor.decrypt(new byte[0], 60), StringDecoder.decode(new byte[0], 178) + throwable);
                }

            }
        }, 500L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onAdLoaded(AdHost adHost) {
        if (this.currentAd == null) {
            Logger.logInfo(StringDecoder.decode(new byte[0], 89), StringDecoder.decode(new byte[0], 160));
        } else {
            // A view already attached to a parent is not rendered again; the load is logged and
            // reported as an error on the current ad instead.
            ViewParent parent = this.getParent();
            if (parent != null) {
                Logger.logInfo(StringDecryptor.decrypt(new byte[0], 219), StringDecryptor.decrypt(new byte[0], 126) + this);
                this.currentAd.reportError(StringDecryptor.decrypt(new byte[0], 190), StringDecoder.decode(new byte[0], 246), "", "");
            } else {
                this.renderAd(adHost);
            }
        }

    }
}
