package sdk.core.metrics;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the monitor's configuration changes since the first manager started.
 */
public final class MetricsRecorder {
    public static volatile long startTime;
    public static final AtomicInteger records = new AtomicInteger();

    public static void start() {
        // Only the first call sets the start time, so managers started later keep the first one's
        // time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static void record() {
        records.incrementAndGet();
    }
}
