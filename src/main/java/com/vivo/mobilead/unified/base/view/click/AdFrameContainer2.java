/*
 * A FrameLayout that implements S1View and adds no behaviour of its own; its constructors only
 * chain down to FrameLayout.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;

public class AdFrameContainer2 extends FrameLayout  implements S1View {
    private String label = StringDecryptor.decrypt2(new byte[]{}, 56);
    private String hint = StringDecryptor.decrypt2(new byte[]{}, 52);
    private String tag = StringDecryptor.decrypt2(new byte[]{}, 6);

    public AdFrameContainer2(@NonNull Context context) {
        // Delegates with null attributes, which in turn delegates with a default style attribute
        // of 0, so only the three-argument constructor calls super.
        this(context,null);
    }

    public AdFrameContainer2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdFrameContainer2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
