package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;

// Result of preloading an ad's resources.
public interface AdLoadListener {
    void onSuccess();

    /**
     * onSuccess has no payload; the cause of a failure comes only as the AdError.
     */
    void onFailure(AdError error);
}
