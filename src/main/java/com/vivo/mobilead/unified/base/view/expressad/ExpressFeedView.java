package com.vivo.mobilead.unified.base.view.expressad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

// The express view of a Kuaishou feed ad: the feed view the Kuaishou SDK drew.
public class ExpressFeedView extends VivoNativeExpressView {
    public ExpressFeedView(Context context, View feedView, IBidding iBidding) {
        super(context, null, iBidding);
        if (feedView != null) {
            // A view can have only one parent, and adding one still attached elsewhere throws, so
            // it is detached first.
            if (feedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) feedView.getParent()).removeView(feedView);
            }
            // Index 0 keeps it under views added later. The width matches the parent and the
            // height wraps the content.
            addView(feedView, 0, new LayoutParams(-1, -2));
        }
    }
}
