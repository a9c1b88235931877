package com.vivo.mobilead.parser;

// Ids of the ad sources the SDK picks from: its own (vivo) and the vendor SDKs it mediates.
public class AdTypeId {
    public static final Integer VIVO = 1;
    public static final Integer VENDOR_SDK = 2;
    public static final Integer TOUTIAO = 3;
    public static final Integer KUAISHOU = 4;

    /**
     * These are aliases: MAIN, typeA and the int fields DEFAULT and value all equal VIVO (1), and
     * typeB to typeD equal ids 2 to 4 in that order.
     */
    public static final Integer MAIN = VIVO;
    public static final Integer typeA = VIVO;
    public static final Integer typeB = VENDOR_SDK;
    public static final Integer typeC = TOUTIAO;
    public static final Integer typeD = KUAISHOU;

    public static final int DEFAULT = VIVO;
    public static final int value = VIVO;

    // The interstitial, as its screen's reports name the ad type (the type it is loaded as).
    public static final int INTERSTITIAL = 4;
    // the reward video (the type it is loaded as)
    public static final int REWARD_VIDEO = 9;
}
