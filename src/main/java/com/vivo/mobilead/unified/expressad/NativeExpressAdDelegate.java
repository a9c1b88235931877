/*
 * Wraps a NativeExpressAdLoader so that the base-class native express ad API is served by that
 * loader. Load, bid, timeout and ad-data calls pass straight through. The loader's callbacks come
 * back through an anonymous listener, which forwards click, close, show and failure events to the
 * caller's listener and keeps the ready view in the shared expressView field. Bid results from the
 * loader are passed to reportResult.
 */
package com.vivo.mobilead.unified.expressad;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.NativeExpressAdLoader;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.NativeAdInfo;

import app.crypto.StringDecoder;

/**
 * 原生模板广告，加载与回调委托给 NativeExpressAdLoader
 */
public class NativeExpressAdDelegate extends NativeAdBase {

    public NativeExpressAdDelegate(Context context, AdParams adParams) {
        super(context, adParams);
        // Field initializers run after super returns and before this body, so adHelper already
        // exists here; its bid results become reportResult calls.
        this.adHelper.setResultListener(new BidResultListener() {
            @Override
            public void onBidResult(NativeAdInfo adInfo) {
                reportResult(adInfo);
            }
        });
    }

    /**
     * Declared above adHelper so it is already assigned when adHelper's initializer hands it to
     * the loader; swapping the two fields would give the loader null. On each event the caller's
     * listener is cast to the express listener type.
     */
    private UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdClick(VivoNativeExpressView nativeExpressView) {
            // 点击
            if (listener != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdClick(nativeExpressView);
            }
        }

        @Override
        public void onAdClose(VivoNativeExpressView nativeExpressView) {
            // 关闭
            if (listener != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdClose(nativeExpressView);
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            // 加载失败
            if (listener != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdFailed(error);
            }
        }

        // Only records the view in expressView; no caller callback is made from here.
        @Override
        public void onAdReady(VivoNativeExpressView nativeExpressView) {
            // 加载成功
            expressView = nativeExpressView;
        }

        @Override
        public void onAdShow(VivoNativeExpressView nativeExpressView) {
            // 曝光
            if (listener != null) {
                ((UnifiedVivoNativeExpressAdListener)listener).onAdShow(nativeExpressView);
            }
        }
    };

    private final NativeExpressAdLoader adHelper =
            new NativeExpressAdLoader(context, params, adListener);

    @Override
    public void load() {
        // Returns before touching the loader when the app manager is not initialized or context,
        // params or the position id is missing, reporting an unloaded result with code 40218
        // instead.
        if (!AppManager.getInstance().isInitialized() || context == null || params == null ||
                TextUtils.isEmpty(params.getPositionId())) {
            reportResult(new NativeAdInfo().setPosition(AdConstants.AdTypeId.VIVO)
                    .setAdCount(40218)
                    .setPosId((StringDecoder.decode(new byte[]{}, 161)))
                    .setLoaded(false));
            return;

        }

        adHelper.load();
    }


    @Override
    public void loadFromAdData(@NonNull AdData adData, long loadStartTime) {
        // Hands the server-supplied ad data and start time to the loader without checks of its
        // own.
        adHelper.loadFromAdData(adData, loadStartTime);
    }

    @Override
    public void setTimeout(long timeout) {
        adHelper.setTimeout(timeout);
    }

    @Override
    public void setBid(String bid) {
        adHelper.setBid(bid);
    }
}
