package adsdk.client.core.ads;

import adsdk.client.core.ads.model.AdErrorInfo;
import app.util.AdLog;
import app.util.ErrorInfo;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.SplashAd;

/**
 * AdBase for the native-express container: errors found before init and the plug-in's object.
 */
public abstract class LogDbHelper extends AdBase {

    /**
     * Logs and forwards the code; unlike initAd's failures, this leaves enabled unchanged.
     */
    public void dispatchError(int code) {
        AdLog.logErrorMessage("广告错误：" + code);
        notifyError(code);
    }

    public void attachSplash(SplashAd ad) {
        // Sets the ad object without touching loaderReady.
        adImpl = ad;
    }

    public abstract void setError(AdErrorInfo error);

    public interface AdCallback {
        void onNoAD(ErrorInfo error);
    }
}
