/*
 * A LinearLayout subtype tagged with the S3View interface; its single constructor forwards only
 * the context, so attributes and style fall back to LinearLayout defaults.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * No constructor takes an AttributeSet, so this class cannot be inflated from XML.
 */
public class AdLinearContainer extends LinearLayout implements S3View {

    private String markerText = StringDecoder.decode(new byte[]{115}, 64);

    private String labelText = StringDecryptor.decode(new byte[]{}, 205);

    private String extraText = StringDecryptor.decode(new byte[]{}, 25);

    public AdLinearContainer(Context context) {
        super(context);
    }
}
