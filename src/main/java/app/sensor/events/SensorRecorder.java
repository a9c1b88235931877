/*
 * Base recorder that holds the sink, sensor type, sensor and its own copy of the attribute keys,
 * and writes each event value to the sink under the key at the same index.
 */
package app.sensor.events;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import app.scroll.fling.ViewFacade;

public class SensorRecorder {

    public boolean enabled;
    public ViewFacade sink;
    public int sensorType;
    public Sensor sensor;
    public String[] keys;

    public SensorRecorder(ViewFacade sink, String id, int sensorType, Sensor sens, String[] keys) {
        this.sink = sink;
        this.sensorType = sensorType;
        this.sensor = sens;
        if (keys != null) {
            // With null keys the field stays null and recordValues writes nothing.
            this.keys = keys.clone();
        }
    }

    public void reset() {
    }

    public void recordValues(SensorEvent event) {
        try {
            if (keys != null && keys.length > 0) {
                // Loops over the values, so keys must be at least as long; a shorter array throws
                // partway through, keeping the earlier writes.
                for (int i = 0; i < event.values.length; i++) {
                    if (keys[i] != null) {
                        sink.setAttribute(keys[i], "" + event.values[i]);
                    }
                }
            }
        } catch (Throwable e) {

        }
    }
}
