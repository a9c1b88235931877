package com.vivo.mobilead.bidding;

import com.vivo.mobilead.util.NativeAdInfo;

// Told the result of one ad source in a bidding round.
public interface BidResultListener {
    void onBidResult(NativeAdInfo info);
}
