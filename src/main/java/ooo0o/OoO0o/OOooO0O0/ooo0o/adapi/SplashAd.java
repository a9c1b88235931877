/*
 * Contract for a splash-style ad loaded with a count and an AdMarker, with setters for countdown,
 * fetch delay, timeout, the InterstitialAdHolder listener and AdErrorInfo.
 */
package ooo0o.OoO0o.OOooO0O0.ooo0o.adapi;

import adsdk.client.core.ads.interstitial.InterstitialAdHolder;
import adsdk.client.core.ads.model.AdErrorInfo;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;

/** The plug-in's native-express object. */
public interface SplashAd {
    void loadSplash(int count, AdMarker config);

    void setCountdown(int count);

    void setFetchDelay(int value);

    void setTimeout(int value);

    void setListener(InterstitialAdHolder holder);

    void setVideoListener(AdErrorInfo error);
}
