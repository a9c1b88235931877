/*
 * A FrameLayout subtype tagged with the S8View interface; it adds no layout or touch behaviour,
 * and its constructors only reach FrameLayout.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdFrameContainer extends FrameLayout implements S8View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 141);

    private String labelText = StringDecryptor.decode(new byte[]{}, 34);

    private String extraText = StringDecoder.decode(new byte[]{52}, 1);

    public AdFrameContainer(@NonNull Context context) {
        // The shorter constructors chain down to the three-argument one, passing null attributes
        // and 0 as the default style attribute, so every path ends in the same super call.
        this(context, null);
    }

    public AdFrameContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFrameContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
