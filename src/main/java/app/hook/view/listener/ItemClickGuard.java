/*
 * Wraps an AdapterView item-click listener so that each click is first recorded through
 * ViewUtils.trackViewClick and then forwarded to the wrapped listener. A per-instance flag
 * suppresses a nested click that arrives while the forwarded call is still running. Any Exception
 * from tracking or the wrapped listener is logged through SolarEngine's network client and not
 * rethrown.
 */
package app.hook.view.listener;

import android.view.View;
import android.widget.AdapterView;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

public class ItemClickGuard implements AdapterView.OnItemClickListener {

    // Re-entrancy flag: a nested call while it is set is skipped and clears the flag.
    public boolean clickGuard;
    public AdapterView.OnItemClickListener listener;

    public ItemClickGuard(AdapterView.OnItemClickListener listener) {
        clickGuard = false;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickGuard) {
            clickGuard = false;
            return;
        }
        clickGuard = true;
        try {
            // A null wrapped listener means nothing is tracked or forwarded, but the flag is still
            // set and then reset.
            if (ValueChecks.isNotNull(listener)) {
                ViewUtils.trackViewClick(view);
                listener.onItemClick(parent, view, position, id);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        } finally {
            // Resetting in finally clears the flag even when the listener throws, so the next real
            // click is delivered.
            clickGuard = false;
        }
    }

}
