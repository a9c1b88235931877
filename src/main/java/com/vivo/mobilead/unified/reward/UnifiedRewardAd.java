/*
 * An abstract reward ad base that adds nothing to UnifiedBaseAd; UnifiedVivoRewardVideoAd extends
 * it.
 */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.UnifiedBaseAd;

public abstract class UnifiedRewardAd extends UnifiedBaseAd {
}
