// Stands in for org.greenrobot.eventbus.HandlerPoster of EventBus's Android library (an AAR): it
// delivers events posted off the main thread to their ThreadMode.MAIN subscribers on the main looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster extends Handler implements Poster {
    private final EventBus eventBus;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        super(looper);
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        // EventBus first checks that the subscription is still active; this stub skips that check.
        post(() -> eventBus.invokeSubscriber(subscription, event));
    }
}
