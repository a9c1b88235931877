/*
 * Custom monitoring event that carries app details in an inner Builder and reports exceptions
 * through NativeReporter. create sets SdkFlags and then builds the event, which registers itself
 * with ReportManager in its constructor. It then applies the tag again through the Builder.
 */
package sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import sdk.core.metrics.MetricsRecorder;
import app.monitor.core.report.NativeReporter;
import sdk.core.flags.SdkFlags;

public class MonitorEvent {
    public static MonitorEvent create(Context context, String id, long timestamp, String eventKey,
            String tag) {

        // The flags are set on every create call, before the event is built and registered.
        SdkFlags.configure(context, true, true, true, true, 0L);
        MonitorEvent monitorEvent = new MonitorEvent(id, timestamp, eventKey, tag);
        monitorEvent.getBuilder()
                .setTag(tag);
        return monitorEvent;
    }

    /**
     * 自定义事件构建类
     */
    public class Builder {
        public String aid;
        public String deviceId;
        public long versionCode = -1;
        public String[] packages;
        public String[] threadList;
        public String channel;
        public String ssid;
        public String versionName;
        public String userId;
        public String[] soList;

        /**
         * Each setter stores its value and calls MetricsRecorder.record; setEventId stores its
         * value in deviceId.
         */
        public Builder setEventId(String eventId) {
            this.deviceId = eventId;
            MetricsRecorder.record();
            return this;
        }

        public Builder setTags(String... tags) {
            packages = tags;
            MetricsRecorder.record();
            return this;
        }


        public Builder setTag(String tag) {
            // Wraps the single tag in a one-element array, replacing any earlier tags.
            setTags(tag);
            return this;
        }
    }

    public ExtraProvider extraProvider;

    public Builder appInfo;

    //事件参数
    public HashMap<String, String> params = new HashMap<>();

    public MonitorEvent(String id, long timestamp, String eventKey, String... tags) {
        // The timestamp is stored in versionCode and eventKey in versionName; registration happens
        // last, after these fields and params are set.
        appInfo = new Builder();
        appInfo.aid = id;
        appInfo.versionCode = timestamp;
        appInfo.versionName = eventKey;
        appInfo.packages = tags;
        ReportManager.register(this);
    }

    @NonNull
    public Builder getBuilder() {
        return appInfo;
    }

    public void reportException(String type, String msg, Throwable throwable) {
        NativeReporter.reportMonitorException(this, throwable, type, true, null, msg, "core_exception_monitor");

    }

}
