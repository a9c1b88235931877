package com.vivo.unionsdk.runtime.state;

/**
 * The game's state as the SDK sees it: 1 init, 2 ready, 3 foreground, 4 game activity on top,
 * 5 paused, 6 no activity left, 7 game activity destroyed.
 */
public interface ActivityStateListener {
    /**
     * state uses the numbers listed above; there is no enum to check them against.
     */
    void onStateChanged(int state);
}
