package com.vivo.mobilead.unified.exitFloat;

// Whether the exit float layer may show; the ad server turns it off.
public class ExitFloatManager {
    /**
     * Made when the class loads, so getInstance needs no lock.
     */
    private static final ExitFloatManager INSTANCE = new ExitFloatManager();
    /**
     * Volatile so a change made on one thread shows on every other; starts on until
     * setEnabled(false).
     */
    private volatile boolean enabled = true;

    public static ExitFloatManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
