/*
 * Static entry point that hands initialization and encoder lookup to the AdSdk singleton.
 */
package app.service;

import android.content.Context;

/**
 * <p>广告管理器</p>
 *
 */
public class AdManager {

    public static void initialize(final Context context, final String placementId) {
        AdSdk.getInstance().init(context, placementId);
    }

    /**
     * Returns the AdSdk singleton itself, so AdSdk must implement ParamEncoder.
     */
    public static ParamEncoder getEncoder() {
        return AdSdk.getInstance();
    }
}
