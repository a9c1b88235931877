/*
 * Reads single bits of an ad's weight-info flag word, with 1-based positions. Every bit helper
 * goes through isBitSetOrDefault, and the helpers pass true as the default, so an ad that is null
 * or has no weight info counts as having every bit set.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

public class AdFlagUtil {
    // Bit positions are 1-based
    private static int getBit(int value, int bit) {
        // Example: value 6 (binary 110) and bit 2 shift right by 1 to give 3, and 3 & 1 is 1. Bit
        // 1 gives 6 & 1, which is 0.
        return (value >> (bit - 1)) & 1;
    }

    public static boolean isBitSetOrDefault(AdData adData, int bit, boolean defaultValue) {
        // The weight info is read only when both the ad and its weight info are non-null.
        // Otherwise the caller's default decides the answer.
        if (!hasNoWeightInfo(adData) && adData.getWeightInfo() != null) {
            return getBit(adData.getWeightInfo().getFlags(), bit) == 1;
        } else {
            return defaultValue;
        }
    }

    public static boolean hasNoWeightInfo(AdData adData) {
        return adData == null || adData.getWeightInfo() == null;
    }

    public static boolean isBitSet(AdData adData, int bit) {
        // The default of true means a missing flag word enables the feature rather than disabling
        // it.
        return isBitSetOrDefault(adData, bit, true);
    }

    public static boolean isBit1Set(AdData adData) {
        return isBitSet(adData, 1);
    }

    public static boolean isBit2Set(AdData adData) {
        return isBitSet(adData, 2);
    }

    public static boolean isBit3Set(AdData adData) {
        return isBitSet(adData, 3);
    }

    public static boolean isBit4Set(AdData adData) {
        return isBitSet(adData, 4);
    }

    public static boolean isBit5Set(AdData adData) {
        return isBitSet(adData, 5);
    }

    // The interstitial video screen's end card: the first two bits of the app's flags.
    public static boolean isIconEnabled(AdData adData) {
        return isBit1Set(adData);
    }

    public static boolean isShadowEnabled(AdData adData) {
        return isBit2Set(adData);
    }
}
