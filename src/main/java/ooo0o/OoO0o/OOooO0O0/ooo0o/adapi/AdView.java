/*
 * Banner contract: loading, a display mode given as a refresh interval in seconds, destroy, window
 * focus forwarding, and setters for AdData, AdMarker and InterstitialAdHolder.
 */
package ooo0o.OoO0o.OOooO0O0.ooo0o.adapi;

import adsdk.client.core.ads.interstitial.InterstitialAdHolder;
import adsdk.client.core.ads.model.AdData;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;

/** The plug-in's banner object. */
public interface AdView {
    void loadAd();

    void setDisplayMode(int refreshSeconds);

    void destroy();

    void onWindowFocusChanged(boolean hasFocus);

    void setErrorListener(AdData data);

    void setInteractionListener(AdMarker config);

    void setAdListener(InterstitialAdHolder holder);
}
