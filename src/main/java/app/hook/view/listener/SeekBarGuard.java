/*
 * Wraps a SeekBar change listener and forwards its three callbacks, each behind its own
 * re-entrancy flag. Only onStopTrackingTouch records the interaction through
 * ViewUtils.trackViewClick, so one drag is tracked once when the touch ends rather than on every
 * progress step. Only that callback also logs and swallows exceptions; progress and start-tracking
 * calls are forwarded with no exception handling.
 */
package app.hook.view.listener;

import android.widget.SeekBar;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

public class SeekBarGuard implements SeekBar.OnSeekBarChangeListener {

    // Re-entrancy flags: a nested call while a flag is set is skipped and clears the flag.
    public boolean stopGuard;
    public boolean startGuard;
    public boolean progressGuard;
    public SeekBar.OnSeekBarChangeListener listener;

    public SeekBarGuard(SeekBar.OnSeekBarChangeListener listener) {
        stopGuard = false;
        startGuard = false;
        progressGuard = false;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progressGuard) {
            progressGuard = false;
            return;
        }
        progressGuard = true;
        // Not wrapped in try/catch, so an exception thrown by the wrapped listener propagates to
        // the SeekBar's caller.
        if (ValueChecks.isNotNull(listener)) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
        progressGuard = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (startGuard) {
            startGuard = false;
            return;
        }
        startGuard = true;
        // Start of tracking is forwarded without recording; the single tracked event comes at
        // stop.
        if (ValueChecks.isNotNull(listener)) {
            listener.onStartTrackingTouch(seekBar);
        }
        startGuard = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (stopGuard) {
            stopGuard = false;
            return;
        }
        stopGuard = true;
        try {
            if (ValueChecks.isNotNull(listener)) {
                ViewUtils.trackViewClick(seekBar);
                listener.onStopTrackingTouch(seekBar);
            }
        } catch (Exception e) {
            // Failures from tracking or the wrapped stop handler are logged here instead of
            // reaching the SeekBar.
            SolarEngine.getInstance().getNetworkClient().logException(e);
        } finally {
            stopGuard = false;
        }
    }
}
