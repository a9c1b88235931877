/*
 * Loads native ads through the ad SDK and binds loaded beans into the host's views. Its state,
 * keyed by ad id, is shared with NativeAdLoadListener and the two bridges. loadAD delays only the
 * first request until three seconds after SDK init. registerView later wraps the host container in
 * the SDK's container and registers it with the response. For video ads the manager keeps a single
 * current NativeVideoView. An application-wide lifecycle callback restarts that view when the
 * activity captured at registration resumes. closeMsg, onPause and onDestroy pause or release the
 * same view.
 */
package ad.interstitial.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.yysg.jgjdj.vivo.R;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.bootstrap.SdkManager;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.util.toast.ViewUtil;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import sdk.ads.core.nativead.NativeAdContent;
import app.ads.VivoAdInitializer;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdManager {
    private static final String TAG = null;
    /**
     * Set on each registerView call; resume events from other activities are ignored.
     */
    private Activity currentActivity = null;
    /**
     * Cleared on the first loadAD call, so at most one request is ever delayed.
     */
    private boolean isFirstTime = true;
    /**
     * Set by the layout check in registerView and reset by closeMsg and onDestroy. When true,
     * onResume starts the video without pausing it first.
     */
    public boolean isQQVideo = false;
    /**
     * Only one video is tracked: each video registration replaces the previous reference.
     */
    private NativeVideoView tVideoView;
    private int plaqueWidth = -1;
    /**
     * Beans are put here by NativeAdLoadListener and removed by NativeCloseBridge and
     * clearTimeOutAd.
     */
    SparseArray<NativeAdContent> mNativeBeans = new SparseArray<>();
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * Only filled for registrations that carry a video view.
     */
    private SparseArray<AdInfo> msgParams = new SparseArray<>();

    /**
     * Pauses before releasing the video, then nulls the field so later onResume or onPause calls
     * do nothing.
     */
    public void closeMsg(AdInfo info) {
        NativeVideoView videoView = this.tVideoView;
        if (videoView != null) {
            videoView.pause();
            this.tVideoView.release();
            this.tVideoView = null;
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 240), StringDecryptor.decrypt2(new byte[]{}, 141));
        }
        this.isQQVideo = false;
    }

    /**
     * Drops every entry for this ad id and detaches its stored view, if any, from its parent.
     */
    public void clearTimeOutAd(AdInfo msg) {
        int msgId = msg.getId();
        this.mNativeBeans.remove(msgId);
        this.msgParams.remove(msgId);
        ViewUtil.removeFromParent(this.mNativeViews.get(msgId));
        this.mNativeViews.remove(msg.getId());
    }

    /**
     * Registers callbacks on the whole application, so each new manager adds another listener.
     * Only the resumed event does anything, and only for the activity captured in registerView,
     * compared by identity.
     */
    public NativeAdManager() {
        SdkManager.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            public void onActivityStarted(@NonNull Activity activity) {
            }

            public void onActivityResumed(@NonNull Activity activity) {
                if (NativeAdManager.this.currentActivity != null && NativeAdManager.this.currentActivity == activity) {
                    NativeAdManager.this.onResume();
                }
            }

            public void onActivityPaused(@NonNull Activity activity) {
            }

            public void onActivityStopped(@NonNull Activity activity) {
            }

            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Example: if init was 1200 ms ago, the interval is 1200 and the load is posted to the main
     * thread 1800 ms later. An interval of 3000 or more, or one of zero or below, loads at once.
     */
    public void loadAD(final AdInfo msg) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 171), StringDecryptor.decrypt2(new byte[]{}, 15) + msg.getId() + StringDecoder.decode(new byte[]{}, 79) + msg.getType());
        if (this.isFirstTime) {
            Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 64), StringDecryptor.decrypt2(new byte[]{}, 12));
            this.isFirstTime = false;
            long intervalTime = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            // The first load waits until three seconds have passed since SDK init.
            if (intervalTime < 3000 && intervalTime > 0) {
                HandlerUtils.postMainDelayed(new Runnable() {

                    public void run() {
                        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 56), StringDecryptor.decrypt2(new byte[]{}, 89));
                        NativeAdManager.this.loadNativeAD(msg);
                    }
                }, 3000 - intervalTime);
                return;
            }
        }
        loadNativeAD(msg);
    }

    public void loadNativeAD(final AdInfo msg) {
        // When this parameter holds the matched value, no load is made and no callback reaches the
        // AdInfo.
        if (TextUtils.equals(msg.getParam(StringDecoder.decode(new byte[]{}, 39)), StringDecoder.decode(new byte[]{}, 159))) {
            return;
        }
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 28), StringDecryptor.decrypt2(new byte[]{}, 142) + msg.getId() + StringDecoder.decode(new byte[]{}, 4) + msg.getType());
        // A new SDK ad object and a new listener are made for each request, and the listener ties
        // this manager to the request.
        NativeAdParams.Builder builder = new NativeAdParams.Builder(msg.getPositionId());
        new VivoNativeAd(SdkManager.getInstance().getActivity(), builder.build(), new NativeAdLoadListener(this, msg)).loadAd();
    }

    /**
     * There are two wrapping layouts. If adContainer has a parent, the SDK container takes its
     * place in that parent, using targetLp or else adContainer's own params, and adContainer goes
     * inside it at wrap-content size. If adContainer has no parent, its children move into the SDK
     * container and that container becomes adContainer's only child.
     */
    final void registerView(ViewGroup adContainer, List<View> clickViews, AdInfo msg, ViewGroup.LayoutParams targetLp, NativeAdContent nativeBean) {
        ViewGroup.LayoutParams layoutParams;
        NativeResponse nativeResponse = (NativeResponse) nativeBean.getData();
        // Without the response stored by the load listener the ad cannot be registered, so show
        // failure is reported.
        if (nativeResponse == null) {
            msg.onShowFailed(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 14), "", "");
            return;
        }
        this.currentActivity = AdManager.getInstance().getCurrentActivity();
        VivoNativeAdContainer nativeAdContainer = new VivoNativeAdContainer(SdkManager.getInstance().getApplication());
        ViewGroup newContainer = (ViewGroup) adContainer.getParent();
        if (newContainer != null) {
            if (targetLp == null) {
                layoutParams = adContainer.getLayoutParams();
            } else {
                layoutParams = targetLp;
            }
            newContainer.removeView(adContainer);
            newContainer.addView(nativeAdContainer, layoutParams);
            nativeAdContainer.addView(adContainer, new ViewGroup.LayoutParams(-2, -2));
        } else {
            // Children and their params are copied first, because removing views while indexing
            // the live container would skip children.
            List<View> childList = new ArrayList<>();
            List<ViewGroup.LayoutParams> childLpListX = new ArrayList<>();
            for (int i = 0; i < adContainer.getChildCount(); i++) {
                childList.add(adContainer.getChildAt(i));
                childLpListX.add(adContainer.getChildAt(i).getLayoutParams());
            }
            for (int childListX = 0; childListX < childList.size(); childListX++) {
                try {
                    View childView = childList.get(childListX);
                    adContainer.removeView(childView);
                    nativeAdContainer.addView(childView, childLpListX.get(childListX));
                } catch (Exception e) {
                    Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 103), StringDecryptor.decrypt2(new byte[]{}, 83) + e.getMessage());
                }
            }
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, and gravity 17 is Gravity.CENTER, so the
            // wrapper fills the width and is centred.
            FrameLayout.LayoutParams lps1 = new FrameLayout.LayoutParams(-1, -2);
            lps1.gravity = 17;
            adContainer.addView(nativeAdContainer, lps1);
        }
        if (nativeBean.getRenderType() == StringDecryptor.decrypt2(new byte[]{}, 157)) {
            // The media view set in onADLoaded is remembered as tVideoView so that lifecycle calls
            // can reach it.
            final NativeVideoView videoView = (NativeVideoView) nativeBean.getMediaView();
            if (videoView != null) {
                this.tVideoView = videoView;
                // A one-shot listener that removes itself on the first layout pass. It sets
                // isQQVideo from the first child's class name, but only when the wrapper has
                // children and contains the tko view; otherwise the flag is left as it was.
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View close = nativeAdContainer.findViewById(R.id.tko);
                        if (nativeAdContainer.getChildCount() > 0 && close != null) {
                            View childView = nativeAdContainer.getChildAt(0);
                            if (((ViewGroup) childView).getClass().getName().contains(StringDecoder.decode(new byte[]{}, 179))) {
                                NativeAdManager.this.isQQVideo = true;
                            } else {
                                NativeAdManager.this.isQQVideo = false;
                            }
                        }
                    }
                });
                this.msgParams.put(msg.getId(), msg);
                // With a video view the SDK gets it as a third argument. Without one, registration
                // continues as a plain ad.
                nativeResponse.registerView(nativeAdContainer, nativeAdContainer, videoView);
                return;
            }
            nativeResponse.registerView(nativeAdContainer, nativeAdContainer);
            return;
        }
        nativeResponse.registerView(nativeAdContainer, nativeAdContainer);
    }

    /**
     * When isQQVideo is false the video is paused before start. Any exception from the view is
     * printed and swallowed.
     */
    public void onResume() {
        if (this.tVideoView != null) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 174), StringDecryptor.decrypt2(new byte[]{}, 246) + this.isQQVideo);
            try {
                if (!this.isQQVideo) {
                    this.tVideoView.pause();
                }
                this.tVideoView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the current video without releasing it, so a later onResume can start it again.
     */
    public void onPause() {
        if (this.tVideoView != null) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 57));
            this.tVideoView.pause();
        }
    }

    /**
     * Releases the video and clears isQQVideo. Unlike closeMsg it neither pauses first nor nulls
     * tVideoView.
     */
    public void onDestroy() {
        if (this.tVideoView != null) {
            this.tVideoView.release();
            this.isQQVideo = false;
        }
    }
}
