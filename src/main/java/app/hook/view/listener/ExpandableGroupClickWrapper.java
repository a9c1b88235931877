/*
 * Wraps an ExpandableListView group click listener. Each group click is recorded against the list
 * itself, parent, rather than the group row v, before the original listener runs.
 */
package app.hook.view.listener;

import android.view.View;
import android.widget.ExpandableListView;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * 组件 Group 点击统计的 Wrapper
 *
 */
public class ExpandableGroupClickWrapper implements ExpandableListView.OnGroupClickListener {
    public ExpandableListView.OnGroupClickListener  delegate;
    public boolean inCallback; // 防止重入

    public ExpandableGroupClickWrapper(ExpandableListView.OnGroupClickListener delegate) {
        this.inCallback = false;
        this.delegate = delegate;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // A nested call while a callback runs returns false and resets the flag, so the list
        // treats the click as unhandled.
        if (inCallback) {
            inCallback = false;
            return false;
        }

        inCallback = true;
        try {
            // With no delegate, nothing is tracked.
            if (!ValueChecks.isNotNull(delegate)) {
                return false;
            }

            ViewUtils.trackViewClick(parent);

            return delegate.onGroupClick(parent, v, groupPosition, id);
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().reportException(e);

            return false;
        } finally {
            inCallback = false;
        }
    }
}
