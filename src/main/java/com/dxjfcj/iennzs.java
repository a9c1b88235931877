package com.dxjfcj;

import ad.adapter.base.AdManager;

/**
 * The placement queries the reports and the sessions ask.
 */
public class iennzs {

    /**
     * Whether an ad is ready to show for the placement.
     */
    public static boolean msmhC(String placement) {
        // A null placement is looked up as the empty id, and padding spaces are trimmed, so padded
        // ids still match.
        return AdManager.getInstance().isAdReady(NQjWDSsxXtucf(placement));
    }

    /**
     * The placement id as the ads are kept under it.
     */
    public static String NQjWDSsxXtucf(String placement) {
        return placement == null ? "" : placement.trim();
    }
}
