/*
 * Repeating timer task that asynchronously flushes queued events while reporting is enabled and
 * the network is available. The constructor reads the session config's sample rate, converts it to
 * a millisecond period, and schedules itself at once on the given timer.
 */
package app.analytics.lifecycle;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import app.analytics.tracking.core.network.report.EventReporter;
import solar.tracker.model.SdkConfig;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.NetworkUtils;

public class PeriodicTask extends TimerTask {
    /**
     * Period in milliseconds, used both as the first delay and as the repeat interval.
     */
    public int interval;

    public PeriodicTask(Timer timer) {
        this.interval = 0;
        SdkConfig config = SolarEngine.getInstance().getSessionConfig();
        if(ValueChecks.isNotNull(config)) {
            // sampleRate is taken as seconds; for example 10 gives 10000 ms, and 0 or a negative
            // value falls back to 30000 ms.
            this.interval = config.sampleRate <= 0 ? 30 * 1000 : config.sampleRate * 1000;
        }
        if(ValueChecks.isNotNull(timer)) {
            // The first run happens after one full interval, not immediately.
            timer.schedule(this, interval, interval);
        }
    }
    @Override
    public void run() {
        if (!SolarEngine.getInstance().getGlobalConfig().isReportDisabled()) {
            Context context = SolarEngine.getInstance().getContext();
            // With no context the network is assumed available and the flush goes ahead.
            boolean check = true;
            if (ValueChecks.isNotNull(context)) {
                check = NetworkUtils.isNetworkAvailable(context);
            }
            if (check) {
                EventReporter.getInstance().flushAsync(false);
            }
        }
    }
}
