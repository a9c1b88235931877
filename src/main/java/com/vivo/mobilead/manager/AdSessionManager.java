package com.vivo.mobilead.manager;

// Whether the app is in the foreground, as the activity tracker sees it.
public class AdSessionManager {
    private static final AdSessionManager INSTANCE = new AdSessionManager();
    private volatile boolean foreground;
    private volatile long resumedAt;
    private volatile long pausedAt;

    public static AdSessionManager getInstance() {
        return INSTANCE;
    }

    public void onResumed() {
        resumedAt = System.currentTimeMillis();
    }

    public void onPaused() {
        pausedAt = System.currentTimeMillis();
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    // A finished download installs at once while the app is in front
    public boolean isAutoInstallEnabled() {
        // Only setForeground decides this. It starts false, so nothing installs at once until the
        // tracker reports the foreground.
        return foreground;
    }
}
