/*
 * One-shot timer task that runs as soon as it is constructed with a timer, unless the global
 * config disables reporting. It flushes pending events when the network is reachable, waits half a
 * second, then flushes the debug log and pauses the tracker's session. With reporting disabled it
 * does nothing and stays scheduled.
 */
package app.analytics.lifecycle;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import app.analytics.tracking.core.network.report.EventReporter;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.DebugLog;
import app.view.reflect.NetworkUtils;

public class DelayedInitTask extends TimerTask {
    public DelayedInitTask(Timer timer) {
        if(ValueChecks.isNotNull(timer)) {
            // A delay of 0 with no period runs run() once, immediately, on the timer's own thread.
            timer.schedule(this, 0);
        }
    }
    @Override
    public void run() {
        if(!SolarEngine.getInstance().getGlobalConfig().isReportDisabled()) {
            Context context = SolarEngine.getInstance().getContext();
            // Defaults to true, so a null context skips the network check and the flush is still
            // attempted.
            boolean remoteNetworkCheck = true;
            if (ValueChecks.isNotNull(context)) {
                remoteNetworkCheck = NetworkUtils.isNetworkAvailable(context);
            }
            if (remoteNetworkCheck) {
                EventReporter.getInstance().flushAsync(true);
            }
            try {
                // The 500 ms sleep runs before the log flush and the session pause, so both happen
                // after flushAsync(true) has been started.
                Thread.sleep(500L);
                DebugLog.flush();
                Tracker.getInstance().pauseSession();
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so the log flush, the session pause and
                // cancel() are all skipped.
                throw new RuntimeException(e);
            }
            this.cancel();
        }
    }
}
