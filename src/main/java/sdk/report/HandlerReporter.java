/*
 * Routes each tracked event either to a background handler thread or into the event database.
 * report picks the path: record-log events, and every event while debug mode is on, go through
 * sendEvent, which tags a Message with code 10011 and posts it to a Handler bound to a
 * HandlerThread started in the constructor. All other events are wrapped in an EventInfo with
 * state 0, the current time and an importance level, then inserted through EventDbManager. On the
 * handler thread, record-log events go to RecordLogReporter, and the rest are rebuilt as EventInfo
 * with importance 101 and passed to DebugReporter asynchronously.
 */
package sdk.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.analytics.lifecycle.SolarEngine;
import app.debug.report.DebugReporter;
import app.debug.report.RecordLogReporter;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.tracking.core.util.ValueChecks;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;

public abstract class HandlerReporter extends Reporter {
    /**
     * Bound to the looper of the thread this instance starts, so handleMessage runs on that thread
     * rather than on the caller's; each constructed reporter starts its own thread.
     */
    public final Handler handler;


    public HandlerReporter() {
        HandlerThread handlerThread = new HandlerThread("reporter_handler_thread");
        handlerThread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, which is
        // why start must be called first.
        handler = new ReportHandler(handlerThread.getLooper());
    }

    public static final class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged by sendEvent are processed; any other code falls through with
            // no effect.
            if (msg.what == 10011) {
                TrackEvent event = (TrackEvent) msg.obj;
                if (ValueChecks.isNull(event)) {
                    return;
                }

                // This is the same record-log test used in report, so record-log events reach
                // RecordLogReporter rather than DebugReporter even when debug mode routed them
                // here.
                if (event.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD
                        && event.getCustomEventName().equals("sesdk_recordLog")) {
                    RecordLogReporter.getInstance().reportEvent(event);
                } else {
                    try {
                        EventInfo eventInfo = new EventInfo(
                                event.getTrackEventData().toString(),
                                event.getUuid(),
                                0,
                                System.currentTimeMillis(),
                                event.getTrackTime(),
                                event.getTrackEventType().getTypeName(),
                                101);
                        DebugReporter.getInstance().reportEventAsync(eventInfo);
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    @Override
    public void report(TrackEvent event) {
        SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Reporter", "report " + event.toString());
        TrackEventType type = event.getTrackEventType();
        Message msg = Message.obtain();
        // The record-log check comes first, so these events skip the database whether or not debug
        // mode is on.
        if (type == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD
                && event.getCustomEventName().equals("sesdk_recordLog")) {
            sendEvent(event, msg);
        } else if (SolarEngine.getInstance().getGlobalConfig().isDebugMode()) {//当前为检测模式
            sendEvent(event, msg);
        } else {
            try {
                int importanceLevel = 101;
                // Install, start and quit events are stored with level 100, and every other event
                // keeps 101.
                if (event.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL
                        || event.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START
                        || event.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT) {
                    importanceLevel = 100;
                }
                EventInfo eventInfo = new EventInfo(event.getTrackEventData().toString(),
                        event.getUuid(), 0, System.currentTimeMillis(),
                        event.getTrackTime(), event.getTrackEventType().getTypeName(), importanceLevel);
                EventDbManager.getInstance().insertEvent(eventInfo);
            } catch (Exception e) {
                SolarEngine.getInstance().getNetworkClient().logException(e);
            }
        }
    }


    public final void sendEvent(TrackEvent event, Message msg) {
        // Overwrites what and obj on the given Message, so any earlier contents of a
        // caller-supplied message are lost.
        msg.what = 10011;
        msg.obj = event;
        handler.sendMessage(msg);
    }

}
