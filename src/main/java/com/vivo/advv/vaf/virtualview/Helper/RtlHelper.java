/*
 * Swaps left and right in a template gravity (ViewBase bit values) for right-to-left layout; the
 * other bits pass through unchanged.
 */
package com.vivo.advv.vaf.virtualview.Helper;

import com.vivo.advv.vaf.virtualview.core.ViewBase;

public final class RtlHelper {

    // mirrors the template's left/right gravity bits for right-to-left layouts
    public static int resolveRtlGravity(int gravity) {
        // Left is checked first, so with both bits set (3) the result is right alone: (3 & ~1) | 2
        // = 2.
        if ((gravity & ViewBase.GRAVITY_LEFT) != 0) {
            return (gravity & ~ViewBase.GRAVITY_LEFT) | ViewBase.GRAVITY_RIGHT;
        }
        if ((gravity & ViewBase.GRAVITY_RIGHT) != 0) {
            return (gravity & ~ViewBase.GRAVITY_RIGHT) | ViewBase.GRAVITY_LEFT;
        }
        return gravity;
    }
}
