/*
 * Wraps a RadioGroup check listener so each selection change is tracked against the whole group
 * before the original listener gets the new checkedId.
 */
package app.hook.view.listener;

import android.widget.RadioGroup;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * RadioGroup 选中变化统计的 Wrapper
 *
 */
public class RadioGroupCheckWrapper implements RadioGroup.OnCheckedChangeListener {
    public RadioGroup.OnCheckedChangeListener delegate;

    // 防止重入
    public boolean inCallback;

    public RadioGroupCheckWrapper(RadioGroup.OnCheckedChangeListener delegate) {
        this.inCallback = false;
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (inCallback) {
            inCallback = false;
            return;
        }

        inCallback = true;
        try {
            // With a null delegate the change is neither tracked nor forwarded; any exception is
            // reported and swallowed, and the finally resets the re-entry flag.
            if (ValueChecks.isNotNull(delegate)) {
                ViewUtils.trackViewClick(group);
                delegate.onCheckedChanged(group, checkedId);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().reportException(e);
        } finally {
            inCallback = false;
        }
    }
}
