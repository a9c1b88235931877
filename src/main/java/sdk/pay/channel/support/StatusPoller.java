package sdk.pay.channel.support;

import java.util.concurrent.ScheduledFuture;

import analytics.model.HandlerUtils;

/**
 * Run again and again by a scheduler until it is set ready: then it stops its schedule and tells
 * its listener, once, on the main thread.
 */
public class StatusPoller implements Runnable {

    public interface OnFinishListener {
        void onFinished();
    }

    private volatile boolean ready;
    private volatile ScheduledFuture<?> future;
    private volatile OnFinishListener listener;
    private boolean finished;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void run() {
        // Until ready, future and listener are all set, a run just returns and the schedule keeps
        // firing.
        if (finished || !ready || future == null || listener == null) {
            return;
        }
        finished = true;
        // false lets a run already in progress finish, without interrupting it.
        future.cancel(false);
        final OnFinishListener l = listener;
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                l.onFinished();
            }
        });
    }
}
