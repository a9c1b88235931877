/*
 * A RelativeLayout subtype tagged with the S8View interface; it adds no behaviour beyond its
 * constructors.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdRelativeContainer extends RelativeLayout implements S8View {

    private String markerText = StringDecoder.decode(new byte[]{72}, 121);

    private String labelText = StringDecryptor.decode(new byte[]{}, 222);

    private String extraText = StringDecoder.decode(new byte[]{88}, 109);

    public AdRelativeContainer(Context context) {
        // Both shorter constructors delegate to the three-argument one with null attributes and a
        // default style attribute of 0, so all construction ends in one RelativeLayout call.
        this(context, null);
    }

    public AdRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
