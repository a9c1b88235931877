package app.sdk.ads.track;

import android.view.View;

import analytics.model.Logger;

/**
 * Impressions of ad views: a tracked view counts one impression when it is first attached
 * to a window.
 */
public class ViewTracker {

    public static final String TAG = "ViewTracker";

    public static void track(final View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.logDebug(TAG, "impression " + v);
                // Removed after the first attach, so attaching the view again does not count a
                // second impression. A view that is never attached logs nothing.
                v.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
