package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.UnifiedAd;

// Base of the ad formats that take part in bidding.
public abstract class UnifiedBaseAd extends UnifiedAd {
    /**
     * The banner keeps this listener until release clears it.
     */
    public abstract void setBidResultListener(BidResultListener listener);
}
