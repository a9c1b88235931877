/*
 * Wraps an AdapterView selection listener. onItemSelected tracks the selected view through
 * ViewUtils.trackViewClick before forwarding, while onNothingSelected forwards without tracking.
 * Each callback keeps its own re-entrancy flag, so a dropped nested selection does not affect the
 * nothing-selected path.
 */
package app.hook.view.listener;

import android.view.View;
import android.widget.AdapterView;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

public class ItemSelectedGuard implements AdapterView.OnItemSelectedListener {

    // Re-entrancy flags: a nested call while a flag is set is skipped and clears the flag.
    public boolean selectedGuard;
    public boolean nothingSelectedGuard;
    public AdapterView.OnItemSelectedListener listener;

    public ItemSelectedGuard(AdapterView.OnItemSelectedListener listener) {
        selectedGuard = false;
        nothingSelectedGuard = false;
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (selectedGuard) {
            selectedGuard = false;
            return;
        }
        selectedGuard = true;
        try {
            if (ValueChecks.isNotNull(listener)) {
                ViewUtils.trackViewClick(view);
                listener.onItemSelected(parent, view, position, id);
            }
        } catch (Exception e) {
            // Exceptions from tracking or the wrapped selection handler are logged and swallowed,
            // so the AdapterView never sees them.
            SolarEngine.getInstance().getNetworkClient().logException(e);
        } finally {
            // Cleared in finally, so a throwing handler does not suppress the next selection.
            selectedGuard = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (nothingSelectedGuard) {
            nothingSelectedGuard = false;
            return;
        }
        nothingSelectedGuard = true;

        // There is no try/catch here, unlike onItemSelected, so an exception thrown by the wrapped
        // onNothingSelected reaches the caller.
        if (ValueChecks.isNotNull(listener)) {
            listener.onNothingSelected(parent);
        }
        nothingSelectedGuard = false;
    }
}
