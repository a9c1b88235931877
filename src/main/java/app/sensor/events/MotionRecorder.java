/*
 * Turns accelerometer or gyroscope events into string attributes on the sink. The first three keys
 * get per-axis values: accelerometer values are smoothed and other sensor values are multiplied by
 * ten. An optional fourth key gets a motion magnitude. recordValues writes the axes and then calls
 * updateMotion when a fourth key exists. Accelerometer motion is measured against a baseline
 * reading, while gyroscope motion adds up angular rate between timestamps into accumulated angles.
 * reset clears the priming and timing state but keeps the accumulated angles and the smoothing
 * buffer.
 */
package app.sensor.events;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import app.scroll.fling.ViewFacade;

public class MotionRecorder extends SensorRecorder {

    /**
     * Window, measured from the first gyroscope event that is added up, in which a single-event
     * rotation above the threshold is dropped until one rotation has been accepted.
     */
    public static int minGapMs = 250;

    public boolean rotationSeen;
    public float angleY;
    public float angleX;
    public long lastTimestamp;
    public float angleZ;
    public boolean primed = false;
    public float lastX = 0, lastY = 0;
    public long lastMotionMillis = 0;
    /**
     * Per-axis moving average of the accelerometer, starting at zero; it stays null when no sensor
     * can be found, and recordValues then ends in its catch.
     */
    public float[] smoothed;

    public MotionRecorder(ViewFacade sink, String id, int sensorType, Sensor sens, String[] keys,
            SensorManager sensorManager) {
        super(sink, id, sensorType, sens, keys);

        try {
            // With no sensor given, the type is switched to accelerometer and the default one is
            // used; if that is also missing, the constructor returns before allocating smoothed.
            if (sensor == null) {
                this.sensorType = Sensor.TYPE_ACCELEROMETER;
                sensor = sensorManager.getDefaultSensor(this.sensorType);
                if (sensor == null) {
                    return;
                }
            }
            smoothed = new float[3];
        } catch (Throwable e) {

        }
    }

    @Override
    public void reset() {
        super.reset();
        primed = false;
        lastMotionMillis = 0;
        lastTimestamp = 0;
        rotationSeen = false;
    }

    public final void updateMotion(SensorEvent event) {
        try {
            if (sensor == null) {
                return;
            }
            // Threshold in degrees of rotation per single event.
            int motionThreshold = 3;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                float updateX = event.values[0];
                float updateY = event.values[1];
                float updateZ = event.values[2];

                // The first reading after priming becomes the baseline for x and y, and later
                // readings never update it.
                if (!primed) {
                    lastX = updateX;
                    lastY = updateY;
                    primed = true;
                } else {
                    if (keys.length > 3) {
                        float changeX = Math.abs(lastX - updateX);
                        float changeY = Math.abs(lastY - updateY);
                        // facing down: measure x against the range shifted by twice gravity
                        if (updateZ < 0) {
                            // Example: last x 2 and new x -3 with z below zero gives |2 - 3 +
                            // 19.6| = 18.6.
                            changeX = Math.abs(Math.abs(lastX) - Math.abs(updateX) + 19.6f);
                        }

                        // Scales so that a change of 9.8 maps to 90; for example, a change of 4.9
                        // becomes 45.
                        float change = Math.max(changeX, changeY) / 9.8f;
                        change *= 90;

                        sink.setAttribute(keys[3], "" + change);
                    }
                }

            } else if (sensorType == Sensor.TYPE_GYROSCOPE) {
                if (lastTimestamp != 0) {
                    if (lastMotionMillis == 0) {
                        lastMotionMillis = System.currentTimeMillis();
                    }

                    // Converts the nanosecond gap to seconds; 20 ms at 1 rad/s gives 0.02 rad,
                    // about 1.15 degrees.
                    final float dr = (event.timestamp - lastTimestamp) * 1e-9f;

                    float rotationX = (float) Math.toDegrees(dr * event.values[0]);
                    float rotationY = (float) Math.toDegrees(dr * event.values[1]);
                    float rotationZ = (float) Math.toDegrees(dr * event.values[2]);

                    // until the first rotation is accepted, large jumps shortly after start are ignored
                    if (!rotationSeen && (Math.abs(rotationX) > motionThreshold
                            || Math.abs(rotationY) > motionThreshold
                            || Math.abs(rotationZ) > motionThreshold)) {
                        // This returns before lastTimestamp is updated, so the next accepted
                        // event's interval also covers the dropped one.
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - lastMotionMillis) <= minGapMs) { // ignore motion
                            return;
                        }
                    }

                    float totalX = angleX + rotationX;
                    float totalY = angleY + rotationY;
                    float totalZ = angleZ + rotationZ;

                    float contribution = 0;
                    if (keys.length > 3) {
                        // Largest absolute accumulated angle; totals of 10, -40 and 5 give 40.
                        contribution = Math.max(Math.max(Math.abs(totalX), Math.abs(totalY)), Math.abs(totalZ));

                        sink.setAttribute(keys[3], "" + contribution);
                    }

                    angleX = totalX;
                    angleY = totalY;
                    angleZ = totalZ;

                    // Once set, the jump filter no longer applies until reset.
                    rotationSeen = true;
                }

                // On the first event only the timestamp is stored, so there is no interval yet to
                // add up.
                lastTimestamp = event.timestamp;
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void recordValues(SensorEvent event) {
        try {

            // Assumes at least three keys and three values; shorter arrays throw, and the
            // remaining writes are skipped by the catch.
            for (int i = 0; i < 3; i++) {
                if (keys[i] != null) {
                    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                        // Weight 0.15 on the new value; starting from 0, a steady 10 gives 1.5,
                        // then 2.775.
                        smoothed[i] = smoothed[i] * 0.85f + (0.15f) * event.values[i];
                        sink.setAttribute(keys[i], "" + smoothed[i]);

                    } else {
                        sink.setAttribute(keys[i], "" + event.values[i] * 10);
                    }
                }
            }

            if (keys.length > 3) {
                updateMotion(event);
            }
        } catch (Throwable e) {

        }
    }

}
