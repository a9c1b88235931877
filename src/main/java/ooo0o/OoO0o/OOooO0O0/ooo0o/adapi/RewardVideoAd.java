/*
 * Contract for an ad shown on demand: a readiness query, showAd, the Activity to bind, a mute
 * switch, and setters for AdMarker and InterstitialAdHolder.
 */
package ooo0o.OoO0o.OOooO0O0.ooo0o.adapi;

import android.app.Activity;

import adsdk.client.core.ads.interstitial.InterstitialAdHolder;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;

/** The plug-in's interstitial/reward object. */
public interface RewardVideoAd {
    void showAd();

    boolean isReady();

    void bindActivity(Activity activity);

    void setMuted(boolean muted);

    void setInteractionListener(AdMarker config);

    void setListener(InterstitialAdHolder holder);
}
