// Stand-in for Kuaishou's KsImage: one image of a native ad, with its size.
package com.kwad.sdk.api;

public interface KsImage {
    int getWidth();

    int getHeight();
}
