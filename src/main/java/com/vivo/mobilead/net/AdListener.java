package com.vivo.mobilead.net;

import com.vivo.ad.model.AdData;

import java.util.List;

// Result of an ad list request; the fetcher calls onAdLoaded/onAdFailed, listeners implement onSuccess/onFailure.
public interface AdListener {
    void onSuccess(List<AdData> ads);

    void onFailure(int code, String message);

    /**
     * Default bridges, so a listener only implements onSuccess/onFailure. Overriding these
     * bypasses those two.
     */
    default void onAdLoaded(List<AdData> ads) {
        onSuccess(ads);
    }

    default void onAdFailed(int code, String message) {
        onFailure(code, message);
    }
}
