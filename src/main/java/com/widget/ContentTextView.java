package com.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A plain TextView for text rows.
 */
public class ContentTextView extends TextView {

    /**
     * There is only the code constructor, so this view can't be inflated from XML.
     */
    public ContentTextView(Context context) {
        super(context);
    }
}
