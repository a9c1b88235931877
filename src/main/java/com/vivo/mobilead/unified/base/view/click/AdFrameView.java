/*
 * A plain FrameLayout marked with the S9View interface. It overrides nothing and has only the
 * single Context constructor, so the layout inflater, which needs a Context and AttributeSet
 * constructor, can't create it from XML.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdFrameView extends FrameLayout implements S9View {
    private String hint = StringDecoder.decode(new byte[]{-34}, 236);
    private String tag = StringDecoder.decode(new byte[]{78}, 122);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 76);

    public AdFrameView(@NonNull Context context) {
        super(context);
    }

}
