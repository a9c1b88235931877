/*
 * Checks AdOrientationUtil's two mappers against ads built inside the test. getSdkOrientation
 * takes an adsdk NativeAd and getKsOrientation takes a Kuaishou KsNativeAd. sdkAd builds a dynamic
 * proxy that answers only the type, width and height getters, and ksAd builds an anonymous
 * KsNativeAd with one image. Each case therefore fixes exactly the fields a mapper may read. The
 * expected results are the codes listed in the test's own comments.
 */
package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import adsdk.client.core.ads.nativead.NativeAd;

/** The orientation a vendor's native ad is given from its kind and its width and height. */
public class AdOrientationUtilTest {

    @Test
    public void aTallerThanWideAdIsPortraitAndAWiderOneLandscape() {
        // adsdk: 1 single image (6 tall / 2 wide), 2 video (5 tall / 4 wide), 3 group of images (1)
        assertEquals(6, AdOrientationUtil.getSdkOrientation(sdkAd(1, 720, 1280)));
        // A single image 1280 wide and 720 tall is wider than tall, so it maps to 2.
        assertEquals(2, AdOrientationUtil.getSdkOrientation(sdkAd(1, 1280, 720)));
        assertEquals(5, AdOrientationUtil.getSdkOrientation(sdkAd(2, 720, 1280)));
        // A square 1280 by 1280 video gives 4, so for video a width equal to the height falls on
        // the wide side.
        assertEquals(4, AdOrientationUtil.getSdkOrientation(sdkAd(2, 1280, 1280)));
        // A group of images gives 1 even with a tall size, so its width and height do not change
        // the result.
        assertEquals(1, AdOrientationUtil.getSdkOrientation(sdkAd(3, 720, 1280)));
        // Kuaishou: 1 video by the video's size, 2 image by the first image's size
        assertEquals(6, AdOrientationUtil.getKsOrientation(ksAd(1, 720, 1280, 0, 0)));
        assertEquals(2, AdOrientationUtil.getKsOrientation(ksAd(1, 1280, 720, 0, 0)));
        // Here the video sizes say wide (1280 by 720) but the first image is 300 by 500, and the
        // result is 6: for material type 2 the image decides, not the video.
        assertEquals(6, AdOrientationUtil.getKsOrientation(ksAd(2, 1280, 720, 300, 500)));
        assertEquals(2, AdOrientationUtil.getKsOrientation(ksAd(2, 720, 1280, 500, 300)));
        // A null ad yields -1 instead of an exception.
        assertEquals(-1, AdOrientationUtil.getKsOrientation(null));
    }

    /**
     * The handler answers by method name and boxes the int for the int-returning getter. Any other
     * call throws UnsupportedOperationException, so a mapper reading a further field fails the
     * test instead of getting a default value.
     */
    private static NativeAd sdkAd(final int mode, final int width, final int height) {
        return (NativeAd) Proxy.newProxyInstance(NativeAd.class.getClassLoader(), new Class<?>[]{NativeAd.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAdType":
                            return mode;
                        case "getAdWidth":
                            return width;
                        case "getAdHeight":
                            return height;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /**
     * The video sizes feed getVideoWidth and getVideoHeight, while the image sizes go to the
     * single KsImage returned by getImageList.
     */
    private static KsNativeAd ksAd(final int type, final int videoWidth, final int videoHeight,
                                   final int imageWidth, final int imageHeight) {
        return new KsNativeAd() {
            @Override
            public int getMaterialType() {
                return type;
            }

            @Override
            public int getVideoWidth() {
                return videoWidth;
            }

            @Override
            public int getVideoHeight() {
                return videoHeight;
            }

            @Override
            public List<KsImage> getImageList() {
                // singletonList gives a list of exactly one image, so "the first image" is always
                // this one; each call builds a new list and image.
                return Collections.singletonList(new KsImage() {
                    @Override
                    public int getWidth() {
                        return imageWidth;
                    }

                    @Override
                    public int getHeight() {
                        return imageHeight;
                    }
                });
            }
        };
    }
}
