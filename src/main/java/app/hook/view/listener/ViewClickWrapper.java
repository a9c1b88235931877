/*
 * Wraps a View click listener so each click is tracked through ViewUtils.trackViewClick and then
 * forwarded to the original listener.
 */
package app.hook.view.listener;

import android.view.View;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * Android 中的 View 点击事件的 wrapper.
 *
 */
public class ViewClickWrapper implements View.OnClickListener {
    public boolean inCallback;
    public View.OnClickListener delegate;

    /**
     * 构造一个新的 wrapper 实例.
     *
     * @param delegate Android View 的 OnClickListener 对象
     */
    public ViewClickWrapper(View.OnClickListener delegate) {
        this.inCallback = false;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        // A click delivered while the previous callback is still running is ignored and clears the
        // flag, so a delegate that triggers onClick again on the same view is not tracked twice.
        if (inCallback) {
            inCallback = false;
            return;
        }
        inCallback = true;
        try {
            if (ValueChecks.isNotNull(delegate)) {
                ViewUtils.trackViewClick(view);
                delegate.onClick(view);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().reportException(e);
        } finally {
            inCallback = false;
        }
    }
}
