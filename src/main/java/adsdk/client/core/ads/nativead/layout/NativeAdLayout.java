package adsdk.client.core.ads.nativead.layout;

import android.content.Context;
import android.widget.FrameLayout;

/** The container a native ad registers its views in. */
public class NativeAdLayout extends FrameLayout {
    /**
     * There is only a code constructor, so inflating this class from XML would fail.
     */
    public NativeAdLayout(Context context) {
        super(context);
    }
}
