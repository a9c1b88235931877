/*
 * Base type of banner ads; it adds nothing to the bidding ad base.
 */
package com.vivo.mobilead.unified.banner;

import com.vivo.mobilead.unified.base.UnifiedBaseAd;

public abstract class UnifiedBannerAd extends UnifiedBaseAd {
}
