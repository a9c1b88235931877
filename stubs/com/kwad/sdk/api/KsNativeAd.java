// Stand-in for Kuaishou's KsNativeAd (a loaded native ad): its material kind (1 video, 2 image, 3 group) and sizes.
package com.kwad.sdk.api;

import java.util.List;

public interface KsNativeAd {
    int getMaterialType();

    int getVideoWidth();

    int getVideoHeight();

    List<KsImage> getImageList();
}
