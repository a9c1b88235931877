package sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.monitor.core.metrics.MetricsRecorder;
import app.monitor.core.report.NativeReporter;
import app.monitor.core.runtime.SdkFlags;

public class MonitorEvent {
    public static MonitorEvent create(Context context, String id, long timestamp, String eventKey,
            String tag) {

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
        public String name;
        public String eventId;
        public long timestamp = -1;
        public String[] extras;
        public String[] tagArray;
        public String category;
        public String scene;
        public String type;
        public String scope;
        public String[] labels;

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            MetricsRecorder.record();
            return this;
        }

        public Builder setTags(String... tags) {
            extras = tags;
            MetricsRecorder.record();
            return this;
        }


        public Builder setTag(String tag) {
            setTags(tag);
            return this;
        }
    }

    public ExtraProvider extraProvider;

    public Builder builder;

    //事件参数
    public HashMap<String, String> params = new HashMap<>();

    public MonitorEvent(String id, long timestamp, String eventKey, String... tags) {
        builder = new Builder();
        builder.name = id;
        builder.timestamp = timestamp;
        builder.type = eventKey;
        builder.extras = tags;
        ReportManager.register(this);
    }

    @NonNull
    public Builder getBuilder() {
        return builder;
    }

    public void reportException(String type, String msg, Throwable throwable) {
        NativeReporter.reportMonitorException(this, throwable, type, true, null, msg, "core_exception_monitor");

    }

}
