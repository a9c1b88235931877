package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * Follows whether the game is in the foreground and whether the link to the game service is held
 * (started, suspended while the game is in the background, resumed).
 */
public class ClientGuard {
    private final Context context;
    private final int appType;
    private boolean started;
    private boolean suspended;
    private boolean foreground;

    public ClientGuard(Context context, int appType) {
        this.context = context.getApplicationContext();
        this.appType = appType;
    }

    /**
     * Clears any earlier suspension.
     */
    public void start() {
        started = true;
        suspended = false;
        LOG.d("ClientGuard", "started, app type " + appType);
    }

    /**
     * Has no effect before start(). resume() clears the flag either way.
     */
    public void suspend() {
        if (started) {
            suspended = true;
        }
    }

    public void resume() {
        suspended = false;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }
}
