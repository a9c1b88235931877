package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;

// Where a click view hands its click. Listeners override onClick or onWidgetClick; the click views call
// any of the three names, and each reaches the one overridden.
public abstract class WidgetClickListener {
    /**
     * Set while one entry point forwards to the other, so their mutual calls stop after one hop
     * instead of recursing.
     */
    private boolean routing;

    /**
     * A subclass that overrides neither onClick nor onWidgetClick ignores clicks, because the
     * forwarded call sees routing set and returns.
     */
    public void onClick(View view, AdRequestParams params) {
        if (routing) {
            return;
        }
        routing = true;
        try {
            onWidgetClick(view, params);
        } finally {
            routing = false;
        }
    }

    public void onWidgetClick(View view, AdRequestParams params) {
        if (routing) {
            return;
        }
        routing = true;
        try {
            onClick(view, params);
        } finally {
            routing = false;
        }
    }

    public void onAdClick(View view, AdRequestParams params) {
        onClick(view, params);
    }
}
