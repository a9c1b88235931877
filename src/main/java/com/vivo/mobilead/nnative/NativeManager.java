package com.vivo.mobilead.nnative;

import android.view.View;

import com.vivo.mobilead.nnative.viewcallback.S14View;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.nnative.viewcallback.S5View;
import com.vivo.mobilead.nnative.viewcallback.S6View;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.nnative.viewcallback.S9View;

// Tells a click report what was clicked: the area the ad's layout tagged the view with, and the kind of
// click view (its S<n>View marker) that decides how the click jumps.
public class NativeManager {
    private static final NativeManager INSTANCE = new NativeManager();

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    // The area a layout set on the view with setTag(int); 0 when it set none.
    public int getArea(View view) {
        // getTag() reads the plain tag, not a keyed setTag(key, value). A null view or a
        // non-Integer tag gives 0.
        Object tag = view == null ? null : view.getTag();
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    // The number of the view's S<n>View marker; 0 for a view without one.
    public int handlerJump(View view) {
        // Checked in order, so a view implementing several markers gets the first match, S1View
        // before S2View and so on. There are no values 10 to 13.
        if (view instanceof S1View) return 1;
        if (view instanceof S2View) return 2;
        if (view instanceof S3View) return 3;
        if (view instanceof S4View) return 4;
        if (view instanceof S5View) return 5;
        if (view instanceof S6View) return 6;
        if (view instanceof S7View) return 7;
        if (view instanceof S8View) return 8;
        if (view instanceof S9View) return 9;
        if (view instanceof S14View) return 14;
        return 0;
    }
}
