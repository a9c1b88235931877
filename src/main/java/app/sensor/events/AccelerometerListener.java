package app.sensor.events;

import android.hardware.Sensor;

import app.scroll.fling.ViewFacade;

/**
 * The accelerometer's recorder: keys[0..2] receive the x, y and z acceleration as SensorRecorder
 * writes them.
 */
public class AccelerometerListener extends SensorRecorder {

    /**
     * keys must name at least the three axes; all the recording happens in SensorRecorder.
     */
    public AccelerometerListener(ViewFacade sink, String id, int sensorType, Sensor sens, String[] keys) {
        super(sink, id, sensorType, sens, keys);
    }
}
