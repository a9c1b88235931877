/*
 * Moves track events off the caller's thread onto a dedicated HandlerThread and processes each one
 * in two passes. dispatch posts an event as what=0; the handler filters it through FilteredTracker
 * and re-posts the result to itself as what=1. The what=1 message then goes to an
 * sdk.report.EventDispatcher built around the reporter that SolarEngine holds when the handler is
 * created.
 */
package app.analytics.lifecycle;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.track.event.EventProcessorProvider;
import app.track.event.FilteredTracker;
import app.track.event.TrackEvent;
import app.tracking.core.util.ValueChecks;

/**
 * 事件处理线程
 */
public final class EventDispatcher {

    /**
     * Bound to the looper of the thread started in the constructor, so every message is handled
     * there in posting order.
     */
    public final Handler handler;

    public EventDispatcher() {
        HandlerThread thread = new HandlerThread("director_thread_track");
        // The thread must be started before getLooper() is called, or no looper exists to bind the
        // handler to.
        thread.start();
        handler = new EventHandler(thread.getLooper());
    }
    public void dispatch(TrackEvent trackEvent) {
        if(ValueChecks.isNotNull(trackEvent)) {
            // Null events are dropped; everything else enters the first, filtering pass as what=0.
            Message message = handler.obtainMessage(0, trackEvent);
            message.sendToTarget();
        }

    }

    /**
     * 消息派发处理
     */
    public static final class EventHandler extends Handler {
        /**
         * Built from SolarEngine's reporter at handler construction, so that reporter must already
         * be set when the dispatcher is created; SolarEngine.init assigns it before creating the
         * dispatcher.
         */
        public final sdk.report.EventDispatcher reporter = new sdk.report.EventDispatcher(SolarEngine.getInstance().getReporter().getReporter());

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Both passes run these null checks, so a null result from the filter at what=0 is
            // dropped when it comes back as what=1.
            TrackEvent trackEvent = TrackEvent.asTrackEvent(message.obj);
            if(ValueChecks.isNull(trackEvent)) {
                return;
            }
            EventProcessorProvider trackEventType = trackEvent.getTrackEventType();
            if (ValueChecks.isNull(trackEventType)) {
                return;
            }
            int i = message.what;
            // Two stages. what=0 filters the event and re-posts the result as what=1. what=1
            // passes it to sdk.report.EventDispatcher. Other values are ignored.
            if (i == 0) {
                FilteredTracker loggerInstance = new FilteredTracker(
                        trackEventType.getEvent()
                );
                // 处理后以 what=1 再次发送
                Message msg = obtainMessage(1, loggerInstance.handle(trackEvent));
                msg.sendToTarget();
            } else if(i == 1) {
                // 交给上报处理
                if(ValueChecks.isNotNull(reporter)) {
                    reporter.dispatch(trackEvent);
                }
            }
        }
    }
}
