/*
 * Registration is deferred: setShakeView stores the target and calls resume, which registers only
 * when a sensor service, a shake view and an accelerometer are all present. pause unregisters and
 * clears the flag so a later resume can register again.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Listens to the accelerometer while an interactive ad's shake component is shown: a shake stronger than
// its range (setVersion, in m/s² beyond gravity) goes to the shake view; shakes closer together than
// setSlopSmall's milliseconds count once.
public class ShakeManager implements SensorEventListener {
    private final SensorManager sensorManager;
    private ShakeView shakeView;
    private float shakeRange;
    private long minInterval;
    /**
     * Starts at 0, so the first strong shake is measured against the epoch and passes the interval
     * check.
     */
    private long lastShake;
    private long displayTime;
    private float titleBottom;
    private float disLen;
    private float swipeLimit;
    private boolean listening;

    public ShakeManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public void setSlopSmall(long minInterval) {
        this.minInterval = minInterval;
    }

    public void setVersion(float shakeRange) {
        this.shakeRange = shakeRange;
    }

    public void setTitleBottom(float titleBottom) {
        this.titleBottom = titleBottom;
    }

    public void setDisLen(float disLen) {
        this.disLen = disLen;
    }

    public void setSwipeLimit(float swipeLimit) {
        this.swipeLimit = swipeLimit;
    }

    public void setShakeView(ShakeView shakeView) {
        this.shakeView = shakeView;
        resume();
    }

    public void pause() {
        // Unregisters only if registered, but clears the flag either way.
        if (listening && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listening = false;
    }

    public void resume() {
        if (listening || sensorManager == null || shakeView == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // The flag takes registerListener's result, so a failed registration leaves it false
            // and the next resume tries again.
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length < 3 || shakeView == null) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude minus gravity: a device at rest reads about 9.81 and gives about 0, while (12,
        // 0, 9.81) gives √240.2 ≈ 15.50, so strength ≈ 5.69, which passes a range of 5; free fall
        // gives a negative value.
        double strength = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Strictly greater than the range; with minInterval 1000, a shake 600 ms after an accepted
        // one is dropped and does not move lastShake.
        if (strength > shakeRange && now - lastShake >= minInterval) {
            lastShake = now;
            shakeView.onShake(strength);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
