package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.NativeAdInfo;

// The SDK's own source of native express ads: asks the ad server and builds the express view.
public class NativeExpressAdLoader extends NativeAdBase {
    public NativeExpressAdLoader(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener adListener) {
        super(context, adParams, adListener);
    }

    @Override
    public void load() {
        UnifiedAdLoader.load(adParams, UnifiedAdLoader.TYPE_NATIVE_EXPRESS, new UnifiedAdLoader.Callback() {
            @Override
            public void onLoaded(AdData adData) {
                // loadStartTime is the one prepare recorded.
                loadFromAdData(adData, loadStartTime);
            }

            @Override
            public void onFailed(VivoAdError error) {
                // On failure the error code rides in the ad count and the message in the position
                // id.
                notifyLoadResult(new NativeAdInfo().setTemplateId(AdConstants.AdTypeId.VIVO).setLoaded(false)
                        .setAdCount(error.getCode()).setPosId(error.getMsg()));
            }
        });
    }

    // Builds the express view of a loaded ad and hands it to its listener.
    @Override
    public void loadFromAdData(AdData adData, long loadStartTime) {
        expressView = new VivoNativeExpressView(context, adData, this);
        expressView.setExpressListener(adListener);
        // adListener must be set by now, through the constructor or prepare.
        adListener.onAdReady(expressView);
        // The bidding hears of the load only after the app has its view.
        notifyLoadResult(new NativeAdInfo().setTemplateId(AdConstants.AdTypeId.VIVO).setLoaded(true));
    }
}
