package com.vivo.ad.feedback;

import android.content.Context;
import android.widget.LinearLayout;

// The body of the feedback dialogs: a vertical list that grows with its items up to a highest height.
public class DialogContainer extends LinearLayout {
    private final int maxHeight;

    public DialogContainer(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A maxHeight of 0 or below leaves the measure to LinearLayout unchanged.
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED spec or a larger bound becomes AT_MOST maxHeight. A smaller EXACTLY
            // or AT_MOST bound is kept as it is.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
