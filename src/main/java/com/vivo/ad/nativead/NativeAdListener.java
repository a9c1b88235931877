package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

// What a native ad load (VivoNativeAd) tells the app: the loaded ads or why none came, and each ad's show and click.
public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> list);

    /**
     * Gets the AdError when a load brings no ads.
     */
    void onNoAD(AdError adError);

    void onClick(NativeResponse response);

    void onAdShow(NativeResponse response);
}
