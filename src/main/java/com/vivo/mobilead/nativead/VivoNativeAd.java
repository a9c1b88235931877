/*
 * Loads one native ad for the slot and wraps it in a Response, which the listener receives in a
 * one-item list. A load failure reaches onNoAD with the loader's code and message. The Response
 * maps the AdData into what an app lays out and checks whether the ad's app is installed through
 * the activity's PackageManager. On registerView it wires the click view to the listener's onClick
 * and reports the show once, as soon as the container is on the window.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The native (self-rendered) ad: loads one ad of the slot through UnifiedAdLoader and hands the app its data as a
// NativeResponse; the app lays out the views and registers them, which reports the ad's show and clicks.
public class VivoNativeAd {
    /**
     * Used only for its PackageManager, when a response checks whether the ad's app is installed.
     */
    private final Activity activity;
    private final NativeAdParams params;
    /**
     * Must be non-null: the load result, the show and every click go to it without a null check.
     */
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // Requests the native-express loader type with only the slot's position id; a loaded ad
        // goes straight to setAdData.
        UnifiedAdLoader.load(new AdParams.Builder(params.getPositionId()).build(), UnifiedAdLoader.TYPE_NATIVE_EXPRESS,
                new UnifiedAdLoader.Callback() {
                    @Override
                    public void onLoaded(AdData data) {
                        setAdData(data);
                    }

                    @Override
                    public void onFailed(VivoAdError error) {
                        // Only the code and message are carried over; the AdError's other two
                        // arguments are null.
                        listener.onNoAD(new AdError(error.getCode(), error.getMsg(), null, null));
                    }
                });
    }

    // A loaded ad goes to the app as its response.
    public void setAdData(AdData data) {
        // The list always holds exactly one response, even though the listener takes a list.
        List<NativeResponse> list = new ArrayList<>();
        list.add(new Response(data));
        listener.onADLoaded(list);
    }

    private class Response implements NativeResponse {
        private final AdData adData;
        /**
         * Makes reportShow report only once, so a second attach or a second registerView reports
         * nothing more.
         */
        private boolean shown;

        Response(AdData adData) {
            this.adData = adData;
        }

        @Override
        public String getTitle() {
            // Falls back to the app name when the ad has no name of its own: an empty name with
            // app name "X" gives "X".
            return TextUtils.isEmpty(adData.getName()) ? adData.getAppName() : adData.getName();
        }

        @Override
        public String getDesc() {
            return adData.getDesc();
        }

        @Override
        public String getIconUrl() {
            return adData.getIconUrl();
        }

        @Override
        public String getAdMarkUrl() {
            // The ad-mark URL comes from the ad's brand field.
            return adData.getBrand();
        }

        // 0 an app not installed, 1 an installed app, 2 no app.
        @Override
        public int getAPPStatus() {
            String pkg = adData.getAppPackage();
            if (TextUtils.isEmpty(pkg)) {
                return 2;
            }
            try {
                // Flag 0 asks only whether the package exists; a NameNotFoundException means it is
                // not installed.
                activity.getPackageManager().getPackageInfo(pkg, 0);
                return 1;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        // 4 a video, 1 pictures, 2 text and icon.
        @Override
        public int getMaterialMode() {
            if (adData.isVideoType()) {
                return 4;
            }
            return TextUtils.isEmpty(adData.getImageUrl()) ? 2 : 1;
        }

        @Override
        public List<String> getImgUrl() {
            // Returns an empty list rather than null when there is no image, and otherwise an
            // immutable list of one.
            return TextUtils.isEmpty(adData.getImageUrl()) ? Collections.<String>emptyList()
                    : Collections.singletonList(adData.getImageUrl());
        }

        @Override
        public void registerView(VivoNativeAdContainer container, View clickView) {
            registerView(container, clickView, null);
        }

        // The ad shows when its container is laid on the screen; a tap on the click view is the ad's click.
        @Override
        public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
            // With a null click view no click is wired, but the show is still reported.
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(Response.this);
                    }
                });
            }
            // The container must be non-null. If it is already on the window, the show is reported
            // now; otherwise the first attach reports it. The attach listener is never removed, so
            // later re-attaches call reportShow again, and the shown flag turns those calls into
            // no-ops.
            if (container.isAttachedToWindow()) {
                reportShow();
            } else {
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        reportShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }

        private void reportShow() {
            if (!shown) {
                shown = true;
                listener.onAdShow(this);
            }
        }
    }
}
