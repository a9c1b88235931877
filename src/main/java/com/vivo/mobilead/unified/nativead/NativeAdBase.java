package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.NativeAdInfo;

// One ad source of a native express slot: loads, then tells the bidding what it got.
public abstract class NativeAdBase implements IBidding {
    protected final Context context;
    protected final AdParams adParams;
    protected final UnifiedVivoNativeExpressAdListener adListener;
    protected VivoNativeExpressView expressView;
    protected BidResultListener resultListener;
    protected int price;

    public NativeAdBase(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener adListener) {
        this.context = context;
        this.adParams = adParams;
        this.adListener = adListener;
    }

    public abstract void load();

    public void setResultListener(BidResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public VivoNativeExpressView getExpressView() {
        return expressView;
    }

    // Hands the source's result to the bidding.
    protected void notifyLoadResult(NativeAdInfo info) {
        if (resultListener != null) {
            resultListener.onBidResult(info);
        }
    }

    @Override
    public int getPrice() {
        return price;
    }
}
