package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

// An icon in a line of text, moved right and down by the given pixels.
public class IconSpan extends ImageSpan {
    /**
     * The bitmap must not be null, because its size sets the bounds.
     */
    public IconSpan(Context context, Bitmap bitmap, int paddingLeft, int paddingTop) {
        super(paddedDrawable(context, bitmap, paddingLeft, paddingTop));
    }

    private static BitmapDrawable paddedDrawable(Context context, Bitmap bitmap, int paddingLeft, int paddingTop) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The bounds are offset by the paddings rather than starting at 0, for example a 40px
        // bitmap with left padding 4 gives 4 to 44.
        drawable.setBounds(paddingLeft, paddingTop, paddingLeft + bitmap.getWidth(), paddingTop + bitmap.getHeight());
        return drawable;
    }
}
