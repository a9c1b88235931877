/*
 * Read-only text, image and app-status accessors of a loaded native ad, plus registerView to
 * attach it to the app's container and click view.
 */
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

// A loaded native ad as the app reads it.
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getAdMarkUrl();

    int getAPPStatus();

    int getMaterialMode();

    List<String> getImgUrl();

    void registerView(VivoNativeAdContainer container, View clickView);

    /**
     * This variant also passes the NativeVideoView.
     */
    void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView);
}
