/*
 * Maps ad data from four ad models onto one shared orientation code from 1 to 6, as listed on
 * getOrientation, and returns -1 when the input is null or no rule matches. getOrientation decides
 * from the app detail, or else from the count and size of the source images. getTTOrientation,
 * getSdkOrientation and getKsOrientation translate each model's own mode or type number, and
 * compare width with height where the model exposes dimensions. The methods share no state and can
 * be called in any order.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import adsdk.client.core.ads.nativead.NativeAd;

public class AdOrientationUtil {
    /**
     * 1 横屏焦点图（3张图以上） 2 横屏大图 3 横屏小图
     * 4 竖屏 5 竖屏小图 6 竖屏大图
     */
    public static int getOrientation(AdData adData) {
        if (adData == null) {
            return -1;
        }

        int orientation = -1;
        // 应用
        AdAppDetail playInfo = adData.getPlayInfo();
        // App detail with a non-empty developer takes priority over image data: a version code
        // equal to or above min SDK gives 4 and a lower one gives 5, so 30 against 21 gives 4.
        if (playInfo != null && !TextUtils.isEmpty(playInfo.getDeveloper())) {
            if (playInfo.getVersionCode() >= playInfo.getMinSdk()) {
                orientation = 4;
            } else {
                orientation = 5;
            }
        } else if (adData.getSourceInfo() != null && adData.getSourceInfo().getImageUrls() != null && adData.getSourceInfo().getImageUrls().size() > 0) {
            // 如果图片数量大于2，则为横屏焦点图
            if (adData.getSourceInfo().getImageUrls().size() > 2) {
                // Three or more URLs give 1, while one or two fall through to the size check
                // below.
                orientation = 1;
            } else {
                // 宽度大于240的情况下 判断是否是竖大图
                if (!TextUtils.isEmpty(adData.getSourceInfo().getImageUrlString()) && adData.getSourceInfo().getImageUrlString().contains(StringDecryptor.decrypt(new byte[]{}, 19))) {
                    // Only reached when the URL string contains the text returned by
                    // StringDecryptor.decrypt; otherwise one or two images leave -1. When the
                    // first part parses above 240, the split must yield at least two parts,
                    // because the second part is then read.
                    String[] s = adData.getSourceInfo().getImageUrlString().split(StringDecoder.decode(new byte[]{}, 34));
                    // The first part acts as width and the second as height: parsed 300 and 500
                    // give 6, 300 and 200 give 2, and 200 gives 3 whatever the height. Equal sizes
                    // count as landscape (2).
                    if (ResolutionParser.parse(s[0]) > 240) {
                        if (ResolutionParser.parse(s[0]) < ResolutionParser.parse(s[1])) {
                            //竖
                            orientation = 6;
                        } else {
                            // 横
                            orientation = 2;
                        }
                    } else {
                        orientation = 3;
                    }
                }
            }
        }
        return orientation;
    }

    public static int getTTOrientation(TTNativeAd ad) {
        if (ad == null) {
            return -1;
        }
        int orientation = -1;
        // Each listed image mode maps to a fixed code, for example 4 gives 1 and 16 gives 6; any
        // other mode leaves -1.
        switch (ad.getImageMode()) {
            case 2:
                orientation = 3;
                break;
            case 3:
                orientation = 2;
                break;
            case 4:
                orientation = 1;
                break;
            case 15:
                orientation = 5;
                break;
            case 16:
                orientation = 6;
                break;
            default:
                break;
        }
        return orientation;
    }

    public static int getSdkOrientation(NativeAd nativeAd) {
        int orientation = -1;
        if (nativeAd != null) {
            // Types 1 and 2 compare width with height. A strictly taller ad gives the portrait
            // code 6 or 5 and anything else gives 2 or 4, so a square ad counts as landscape; a
            // null ad or an unlisted type returns -1.
            int imagesMode = nativeAd.getAdType();
            switch (imagesMode) {
                case 1:
                    if (nativeAd.getAdWidth() < nativeAd.getAdHeight()) {
                        // 竖
                        orientation = 6;
                    } else {
                        // 横
                        orientation = 2;
                    }
                    break;
                case 2:
                    if (nativeAd.getAdWidth() < nativeAd.getAdHeight()) {
                        orientation = 5;
                    } else {
                        orientation = 4;
                    }
                    break;
                case 3:
                    orientation = 1;
                    break;
                case 4:
                    orientation = 3;
                    break;
                default:
                    break;
            }
        }
        return orientation;
    }

    public static int getKsOrientation(KsNativeAd ad) {
        if (ad == null) {
            return -1;
        }
        int orientation = -1;
        switch (ad.getMaterialType()) {
            // Type 1 sizes by video dimensions, type 2 by the first image, and type 3 is 1. A
            // strictly taller asset gives 6 and anything else gives 2.
            case 1:
                // 视频
                if (ad.getVideoWidth() < ad.getVideoHeight()) {
                    orientation = 6;
                } else {
                    orientation = 2;
                }
                break;
            case 2:
                // Reads index 0, so type 2 needs a non-null, non-empty image list or this line
                // throws.
                KsImage image = ad.getImageList().get(0);
                if (image.getWidth() < image.getHeight()) {
                    orientation = 6;
                } else {
                    orientation = 2;
                }
                break;
            case 3:
                orientation = 1;
                break;
            default:
                break;
        }
        return orientation;
    }
}
