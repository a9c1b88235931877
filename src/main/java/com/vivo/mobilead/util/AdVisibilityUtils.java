/*
 * Decides whether an ad element of type 1, 3, 7 or 8 is hidden by reading one bit of the
 * creative's orientation value, where bit N counts from 1 at the lowest bit. With no creative the
 * answer falls back to a default: hidden in most cases, but not hidden for type 8 on platform 2,
 * or for type 7 on platform 9 or on platform 4 with play info. isViewHidden and isItemHidden take
 * the type from a view tag or the request's adType and return the inverse of the per-type check,
 * so they give true when the bit is clear. Every bit lookup also writes a debug log.
 */
package com.vivo.mobilead.util;

import app.logging.LogHelper;

import android.view.View;

import app.crypto.StringDecoder;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.model.AdRequestParams;

public class AdVisibilityUtils {

    public static boolean isType8Hidden(AdData adData) {
        // On platform 2 a missing creative means not hidden; every other platform, and a null ad,
        // use the hidden default.
        if (adData != null && adData.getPlatform() == 2) {
            return checkTypeFlag(adData, 8, false);
        }
        return isTypeHidden(adData, 8);
    }

    public static boolean isType1Hidden(AdData adData) {
        return isTypeHidden(adData, 1);
    }

    public static boolean isType3Hidden(AdData adData) {
        return isTypeHidden(adData, 3);
    }

    public static boolean isType7Hidden(AdData adData) {
        if (adData != null) {
            // Platform 4 takes the not-hidden default only when it also has play info, while
            // platform 9 takes it with no further condition.
            boolean playInfoNotNull = adData.getPlatform() == 4 && adData.getPlayInfo() != null;
            boolean isTencentAd = adData.getPlatform() == 9;
            if (playInfoNotNull || isTencentAd) {
                return checkTypeFlag(adData, 7, false);
            }
        }
        return isTypeHidden(adData, 7);
    }

    public static boolean isBitSet(int value, int bitIndex) {
        // bitIndex is 1-based: for value 5 (binary 101), indexes 1 and 3 give true and index 2
        // gives false.
        return bitAt(value, bitIndex) != 0;
    }

    /**
     * 检查指定类型是否隐藏
     *
     * @param adData 广告数据
     * @param type   类型
     * @return true 隐藏
     */
    private static boolean isTypeHidden(AdData adData, int type) {
        return checkTypeFlag(adData, type, true);
    }

    /**
     * @param defaultValue 无创意信息时的返回值
     */
    private static boolean checkTypeFlag(AdData adData, int type, boolean defaultValue) {
        // When a creative exists, the bit alone decides the result and defaultValue is ignored.
        if (adData != null) {
            CreativeInfo creative = adData.getCreative();
            if (creative != null) {
                if (isBitSet(creative.getOrientation(), type)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return defaultValue;
    }

    private static int bitAt(int value, int bitIndex) {
        // The binary-string message is built and logged on every check, before the bit is read.
        String message = Integer.toBinaryString(value) + StringDecoder.decode(new byte[]{}, 162) + bitIndex;
        LogHelper.debug(StringDecoder.decode(new byte[]{}, 62), message);
        // Shifts by bitIndex minus 1, so index 8 reads the bit worth 128. An index of 0 gives a
        // shift of -1, which Java masks to 31, so the sign bit is read.
        return (value >> (bitIndex - 1)) & 1;
    }

    public static boolean isViewHidden(View adView, AdData adData) {
        // Only Integer tags are used. A null view, any other tag class, or a tag value other than
        // 1, 3, 7 or 8 gives false.
        if (adView != null && adView.getTag() instanceof Integer) {
            int tagValue = (int) adView.getTag();
            if (tagValue == 8) {
                return !isType8Hidden(adData);
            } else if (tagValue == 7) {
                return !isType7Hidden(adData);
            } else if (tagValue == 1) {
                return !isType1Hidden(adData);
            } else if (tagValue == 3) {
                return !isType3Hidden(adData);
            }
        }
        return false;
    }

    /**
     * 判断是否隐藏广告展示
     */
    public static boolean isItemHidden(AdRequestParams adRequestParams, AdData adData) {
        // A null request or an adType other than 1, 3, 7 or 8 gives false.
        if (adRequestParams != null) {
            if (adRequestParams.adType == 8) {
                return !isType8Hidden(adData);
            } else if (adRequestParams.adType == 7) {
                return !isType7Hidden(adData);
            } else if (adRequestParams.adType == 1) {
                return !isType1Hidden(adData);
            } else if (adRequestParams.adType == 3) {
                return !isType3Hidden(adData);
            }
        }
        return false;
    }

    // The interstitial video screen: an ad whose click opens an app, and one whose whole video
    // takes clicks.
    public static boolean isApp(AdData adData) {
        return adData != null && adData.isAppAd();
    }

    public static boolean isClickSensitive(AdData adData) {
        // False when either the ad or its creative is absent.
        return adData != null && adData.getCreative() != null && adData.getCreative().isClickable();
    }
}
