package com.vivo.mobilead.unified;

// Base of the SDK's ad formats.
public abstract class UnifiedAd {
    /**
     * The banner ad removes its view here and drops its data and its bid listener.
     */
    public abstract void release();
}
