/*
 * A bare FrameLayout implementing S14View, with only the Context constructor and no overridden
 * behaviour, so it can be created only in code and not inflated from XML.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S14View;

import app.crypto.StringDecoder;

public class AdPlaceholderView extends FrameLayout implements S14View {
    private String label = StringDecoder.decode(new byte[]{-69}, 138);
    private String hint = StringDecoder.decode(new byte[]{-68}, 143);
    private String tag = StringDecoder.decode(new byte[]{99}, 87);

    public AdPlaceholderView(@NonNull Context context) {
        super(context);
    }
}
