/*
 * Sizes itself from an AdViewInfo and shows the bitmap that ImageLoader returns for the icon URL,
 * stretched with FIT_XY.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.ad.model.AdViewInfo;
import com.vivo.mobilead.util.image.load.callback.ImageLoadCallback;
import com.vivo.mobilead.util.imageload.ImageLoader;

// An image the ad's creative gives (a close button's own picture, ...): sized and loaded from its view info.
public class AdImageView extends ImageView {
    public AdImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setDataToView(AdViewInfo viewInfo) {
        // A null view info leaves the size and the image unchanged.
        if (viewInfo == null) {
            return;
        }
        // Both sides are resolved by the view info with 16 passed in. The new params replace any
        // the view had before.
        setLayoutParams(new ViewGroup.LayoutParams(viewInfo.resolveWidth(getContext(), 16),
                viewInfo.resolveHeight(getContext(), 16)));
        ImageLoader.getInstance().load(viewInfo.getIconUrl(), new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(String path, Bitmap bitmap) {
                // The image appears only once the loader delivers the bitmap to this callback.
                setImageBitmap(bitmap);
            }
        });
    }
}
