package sdk.pay.channel.core;

import app.pay.order.PayResultDispatcher;

/**
 * The pay channel's event dispatcher: PayResultDispatcher with an instance of its own.
 */
public class EventDispatcher extends PayResultDispatcher {

    private static EventDispatcher sInstance;

    /**
     * Synchronized, so there is one instance, made on the first call from any thread.
     */
    public static synchronized EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }
}
