/*
 * Null-tolerant static helpers that read display fields out of an AdData, mostly by trying its
 * play info (AdAppDetail) first and falling back to its source info. A missing AdData or missing
 * sub-object gives an empty string, -1 or false instead of throwing, but a present sub-object
 * passes on whatever its getter returns, null included. getMaterialType, getPreviewUrl and
 * getAppIconUrl share one first test, a play info with a non-empty developer, so they agree on
 * which ads are treated as app-detail ads. No state is kept, so calls can come in any order.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;

public class AdInfoUtils {
    
    /**
     * True only when track info exists and its count is nonzero, so a negative count also gives
     * true.
     */
    public static boolean hasInteractiveAction(AdData adData) {
        return adData != null && adData.getTrackInfo() != null &&
                adData.getTrackInfo().getCount() != 0;
    }

    /**
     * The result comes from the weight info item and starts as the empty string, which is returned
     * when the ad or its weight info is missing.
     */
    public static String getAdTitle(AdData adData) {
        String adTitle = "";
        if (adData != null && adData.getWeightInfo() != null) {
            AdItem adItem = adData.getWeightInfo();
            // Picture-type ads take the item's MD5 field and all other ads take its video URL
            // field.
            if (adData.isPicType()) {
                adTitle = adItem.getMd5();
            } else {
                adTitle = adItem.getVideoUrl();
            }
        }
        return adTitle;
    }

    public static String getAdSource(AdData adData) {
        // Passes adData through unchanged, even when it is null.
        return AdInfoUtils2.getPackageName(adData);
    }

    public static String getShortName(AdData adData) {
        String shortName = "";
        if (adData != null) {
            // Play info wins even when its value is empty; the source name is read only when play
            // info is absent.
            if (adData.getPlayInfo() != null) {
                shortName = adData.getPlayInfo().getPermissionsUrl();
            } else if (adData.getSourceInfo() != null){
                shortName = adData.getSourceInfo().getSourceName();
            }
            // A null from either getter passes this check and is returned as null.
            if (!TextUtils.isEmpty(shortName)) {
                // Values longer than 10 characters are cut to their first 10 and a decrypted
                // suffix is appended. For example, a 14-character name becomes 10 characters plus
                // the suffix, while a name of exactly 10 characters is left as it is.
                if (shortName.length() > 10) {
                    shortName = shortName.substring(0, 10) + StringDecryptor.decrypt(new byte[]{}, 84);
                }
            }
        }
        return shortName;
    }

    /**
     * Returns a material code: 4 for an app-detail ad, 1 for more than two image URLs, 2 or 3 for
     * one or two URLs whose image URL string holds a decoded marker, and -1 in every other case.
     */
    public static int getMaterialType(AdData ad) {
        if (ad != null) {
            AdAppDetail adAppDetail = ad.getPlayInfo();
            if(adAppDetail != null && !TextUtils.isEmpty(adAppDetail.getDeveloper())) {
                return 4;
            } else {
                if(ad.getSourceInfo() != null && ad.getSourceInfo().getImageUrls() != null
                        && ad.getSourceInfo().getImageUrls().size() > 0) {
                    List<String> urlList = ad.getSourceInfo().getImageUrls();
                    // Three or more URLs give 1 without ever looking at the image URL string.
                    if(urlList.size() > 2) {
                        return 1;
                    } else {
                        // One or two URLs without the marker fall through to -1.
                        if(!TextUtils.isEmpty(ad.getSourceInfo().getImageUrlString())
                                && ad.getSourceInfo().getImageUrlString().contains(StringDecoder.decode(new byte[]{-25}, 205))) {
                            // Only the text before the first match of the decoded separator is
                            // parsed, and split treats that separator as a regular expression.
                            String s = ad.getSourceInfo().getImageUrlString().split(StringDecoder.decode(new byte[]{12, 38}, 80))[0];
                            // A parsed value of exactly 240 is not above the limit, so it gives 3.
                            if(ResolutionParser.parseResolution(s) > 240) {
                                return 2;
                            } else {
                                return 3;
                            }
                        }
                    }

                }
            }
        }
        return -1;
    }

    public static String getPreviewUrl(AdData adData) {
        if (adData == null) {
            return "";
        }
        AdAppDetail adAppDetail = adData.getPlayInfo();
        // App-detail ads return their app description instead of an image.
        if (adAppDetail != null && !TextUtils.isEmpty(adAppDetail.getDeveloper())) {
            return adAppDetail.getAppDescription();
        }
        if (adData.getSourceInfo() != null && adData.getSourceInfo().getImageUrls() != null
                && !adData.getSourceInfo().getImageUrls().isEmpty()) {
            // Only the first of several image URLs is used; the cast lets the code accept a list
            // with no element type.
            return (String) adData.getSourceInfo().getImageUrls().get(0);
        }
        return "";
    }

    public static String getAdvertiserName(AdData adData) {
        if (adData != null) {
            // When play info exists, its privacy URL field is returned, even if it is empty or
            // null; the advertiser is read only when play info is absent.
            if (adData.getPlayInfo() != null) {
                return adData.getPlayInfo().getPrivacyUrl();
            } else if (adData.getSourceInfo() != null){
                return adData.getSourceInfo().getAdvertiser();
            }
        }
        return "";
    }

    public static String getDownloadUrl(AdData adData) {
        if (adData != null) {
            // Reads the same fields in the same order as getShortName but skips its 10-character
            // truncation.
            if (adData.getPlayInfo() != null) {
                return adData.getPlayInfo().getPermissionsUrl();
            } else if (adData.getSourceInfo() != null){
                return adData.getSourceInfo().getSourceName();
            }
        }
        return "";
    }

    public static String getAppIconUrl(AdData adData) {
        if (adData == null) {
            return "";
        }
        AdAppDetail adAppDetail = adData.getPlayInfo();
        // Uses the same app-detail test as getPreviewUrl, but non-app ads get an empty string
        // rather than an image URL.
        if (adAppDetail != null && !TextUtils.isEmpty(adAppDetail.getDeveloper())) {
            return adAppDetail.getAppDescription();
        }
        return "";
    }

    public static boolean isInteractiveType(AdData adData) {
        if (adData == null) {
            return false;
        }
        int renderType = adData.getRenderType();
        // Only render types 2, 3 and 4 are non-interactive. Every other value, 0 and negatives
        // included, counts as interactive, while a null ad does not.
        if (renderType == 2 || renderType == 3 || renderType == 4) {
            return false;
        }
        return true;
    }
}
