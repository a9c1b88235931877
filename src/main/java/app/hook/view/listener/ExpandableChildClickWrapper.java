/*
 * Wraps an ExpandableListView child click listener so each child click is recorded on the clicked
 * child view before the original listener decides the result.
 */
package app.hook.view.listener;

import android.view.View;
import android.widget.ExpandableListView;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

/**
 * 组件 Child 点击统计的 Wrapper
 *
 */
public class ExpandableChildClickWrapper implements ExpandableListView.OnChildClickListener {
    public ExpandableListView.OnChildClickListener  delegate;
    public boolean inCallback; // 防止重入

    public ExpandableChildClickWrapper(ExpandableListView.OnChildClickListener delegate) {
        this.inCallback = false;
        this.delegate = delegate;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // A nested call during a running callback returns false, which reports the click as not
        // handled, and clears the flag.
        if (inCallback) {
            inCallback = false;
            return false;
        }

        inCallback = true;
        try {
            if (!ValueChecks.isNotNull(delegate)) {
                return false;
            }

            ViewUtils.trackViewClick(v);

            return delegate.onChildClick(parent, v, groupPosition, childPosition, id);
        } catch (Exception e) {
            // Exceptions from tracking or the delegate are reported, and the click is then
            // reported as not handled.
            SolarEngine.getInstance().getNetworkClient().reportException(e);

            return false;
        } finally {
            inCallback = false;
        }
    }
}
