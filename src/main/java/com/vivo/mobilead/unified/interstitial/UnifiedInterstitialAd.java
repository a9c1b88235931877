/*
 * Common base type of the SDK's interstitial ads.
 */
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.UnifiedBaseAd;

public abstract class UnifiedInterstitialAd extends UnifiedBaseAd {
}
