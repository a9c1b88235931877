/*
 * A frame that holds a native express ad and reports its first show, taps on it and taps on its
 * close mark to the listener set through setExpressListener. The close mark removes the view from
 * its parent before calling onAdClose, and getPrice reads the price from the bidding object, or 0
 * when there is none.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.callback.MediaListener;

// The view of a native express ad that the app puts on screen: tells its listener of show, click and close.
public class VivoNativeExpressView extends FrameLayout {
    protected MediaListener mediaListener;
    private final Object adData;
    private final IBidding bidding;
    private UnifiedVivoNativeExpressAdListener listener;
    /**
     * Set on the first attach that has a listener, so onAdShow fires at most once per view even if
     * the view is detached and attached again.
     */
    private boolean shown;

    public VivoNativeExpressView(Context context, Object adData, IBidding bidding) {
        super(context);
        this.adData = adData;
        this.bidding = bidding;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(VivoNativeExpressView.this);
                }
            }
        });
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                if (listener != null) {
                    listener.onAdClose(VivoNativeExpressView.this);
                }
            }
        });
        // -2 is WRAP_CONTENT, so the close mark takes its own size in the top end corner of the
        // frame.
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    public Object getAdData() {
        return adData;
    }

    public int getPrice() {
        return bidding == null ? 0 : bidding.getPrice();
    }

    public void setExpressListener(UnifiedVivoNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached before a listener is set reports nothing at that attach; the show is
        // reported at a later attach once the listener is there.
        if (!shown && listener != null) {
            shown = true;
            listener.onAdShow(this);
        }
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
