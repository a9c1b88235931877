/*
 * Wraps an existing CompoundButton check listener so each check change is recorded through
 * ViewUtils.trackViewClick before the original listener runs.
 */
package app.hook.view.listener;

import android.widget.CompoundButton;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * CompoundButton 选中变化统计的 Wrapper
 *
 */
public class CompoundButtonCheckWrapper implements CompoundButton.OnCheckedChangeListener {
    public CompoundButton.OnCheckedChangeListener delegate;

    // 防止重入
    public boolean inCallback;

    public CompoundButtonCheckWrapper(CompoundButton.OnCheckedChangeListener delegate) {
        this.inCallback = false;
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A call arriving while a callback is still running is dropped and clears the flag; the
        // finally below also clears it, so the next ordinary change is handled.
        if (inCallback) {
            inCallback = false;
            return;
        }

        inCallback = true;
        try {
            if (ValueChecks.isNotNull(delegate)) {
                ViewUtils.trackViewClick(buttonView);
                delegate.onCheckedChanged(buttonView, isChecked);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().reportException(e);
        } finally {
            inCallback = false;
        }
    }
}
