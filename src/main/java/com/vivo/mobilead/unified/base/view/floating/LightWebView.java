/*
 * A transparent web view, brought to the front of its parent, that shows an ad page.
 * setLightComponentsListener exposes a LightJsBridge to the page's JavaScript, and loadAd installs
 * an AdWebViewClient that reports an ad event when a page load fails. The client reaches the
 * stored ad through the static getAdModel.
 */
package com.vivo.mobilead.unified.base.view.floating;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.ComponentsListener;
import com.vivo.mobilead.unified.base.callback.LightJsBridge;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.web.AdWebViewClient;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LightWebView extends CommonWebView implements S9View {

    private String presetText = StringDecoder.decode(new byte[]{}, 213);

    private ComponentsListener listener;
    private AdData adModel;
    private String presetLabel = StringDecryptor.decrypt(new byte[]{}, 182);
    private String presetTag = StringDecryptor.decrypt(new byte[]{}, 16);

    public LightWebView(Context context) {
        super(context, false);
        initView();
    }

    public void setLightComponentsListener(ComponentsListener listener) {
        this.listener = listener;
        if (listener != null) {
            // The bridge is registered only for a non-null listener; passing null later stores
            // null but leaves any bridge already added in place.
            this.addJavascriptInterface(new LightJsBridge(getContext(), this, listener), StringDecoder.decode(new byte[]{}, 249));
        }
    }

    private void initView() {
        this.setBackgroundColor(Color.TRANSPARENT);
        this.bringToFront();
    }

    public void loadAd(AdData adData, final String pageKey) {
        // The ad is stored before the null check, so a null ad clears the previous one and no new
        // client is installed.
        this.adModel = adData;
        if (null == adData) {
            return;
        }
        CreativeInfo creativeInfo = adData.getCreative();
        if (creativeInfo != null) {
            // Cookie access follows the creative's direct-download flag and keeps its earlier
            // value when the ad has no creative.
            isCookieAccess = creativeInfo.isDirectDownload();
        }
        setWebViewClient(new AdWebViewClient(getContext(), this, this, adData.isVideoType(), false, adData) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The report uses the ad this view holds when the error arrives, which a later
                // loadAd may have replaced, with the page key captured by this call.
                AdReportHelper.reportAdEvent(getAdModel(LightWebView.this), pageKey, 1);
            }
        });
    }

    public static AdData getAdModel(LightWebView lightWebView) {
        return lightWebView.adModel;
    }
}
