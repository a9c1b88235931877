package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

public class AdModelChecker {
    // Whether the ad carries its app's details (the app item the complaint and download rows read).
    public static boolean isValidAd(AdData data) {
        // A null ad is never valid; otherwise it needs non-null weight info.
        return data != null && data.getWeightInfo() != null;
    }
}
