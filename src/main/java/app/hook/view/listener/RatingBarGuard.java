/*
 * Wraps a RatingBar change listener so each rating change is tracked against the RatingBar view
 * and then forwarded with the same rating and fromUser values. A flag drops a nested change raised
 * while the forwarded call runs. Exceptions are logged through SolarEngine rather than rethrown.
 */
package app.hook.view.listener;

import android.widget.RatingBar;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

public class RatingBarGuard implements RatingBar.OnRatingBarChangeListener {

    // Re-entrancy flag: a nested call while it is set is skipped and clears the flag.
    public boolean ratingGuard;
    public RatingBar.OnRatingBarChangeListener listener;

    public RatingBarGuard(RatingBar.OnRatingBarChangeListener listener) {
        ratingGuard = false;
        this.listener = listener;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (ratingGuard) {
            ratingGuard = false;
            return;
        }
        // Set before forwarding, so a rating change raised from inside the wrapped handler takes
        // the early return above.
        ratingGuard = true;
        try {
            if (ValueChecks.isNotNull(listener)) {
                ViewUtils.trackViewClick(ratingBar);
                listener.onRatingChanged(ratingBar, rating, fromUser);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        } finally {
            // Cleared in finally, so a throwing handler does not leave later changes suppressed.
            ratingGuard = false;
        }
    }
}
