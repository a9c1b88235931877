/*
 * A LinearLayout that implements S1View without adding behaviour; its three constructors chain to
 * the LinearLayout constructor that takes a style attribute.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdLinearContainer2 extends LinearLayout implements S1View {
    private String label = StringDecoder.decode(new byte[]{44}, 29);
    private String hint = StringDecoder.decode(new byte[]{11}, 57);
    private String tag = StringDecryptor.decrypt2(new byte[]{}, 222);

    public AdLinearContainer2(Context context) {
        // Passes null attributes on, and the two-argument constructor then passes a default style
        // attribute of 0, which matches how the layout inflater calls the two-argument form.
        this(context,null);
    }

    public AdLinearContainer2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdLinearContainer2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
