package com.vivo.mobilead.antifraud.context.retry;

// The server's limits on uploads: how many times, and at which level (0: no more uploads).
public final class RetryConfig {
    private static final RetryConfig instance = new RetryConfig();
    /**
     * -1 for both means no limits received; DeviceIdLimit treats only 0 as a stop.
     */
    private volatile int maxTimes = -1;
    private volatile int level = -1;

    public static RetryConfig getInstance() {
        return instance;
    }

    /**
     * The two fields are written one after the other, not as one step.
     */
    public void setLimits(int maxTimes, int level) {
        this.maxTimes = maxTimes;
        this.level = level;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getLevel() {
        return level;
    }
}
