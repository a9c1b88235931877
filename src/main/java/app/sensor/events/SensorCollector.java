/*
 * Collects readings from device sensors named by lower-case strings, keeping one SensorRecorder
 * per name in listeners and forwarding each SensorEvent to the recorders whose numeric type
 * matches. registerSensor resolves the name through a table built by reflection over the
 * Sensor.TYPE_* constants and picks a recorder class. On a background thread it stores the
 * recorder and optionally registers this object with the SensorManager. unregisterAll and
 * registerAll pause and resume delivery for every stored recorder without removing it, and
 * clearListeners drops the map.
 */
package app.sensor.events;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.scroll.fling.ViewFacade;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SensorCollector implements SensorEventListener {
    /**
     * Recorders keyed by sensor name such as "gyroscope". clearListeners sets this to null, and
     * onSensorChanged, unregisterAll and registerAll test for null before use.
     */
    public HashMap<String, SensorRecorder> listeners = new HashMap<>();
    public ViewFacade host;
    public Context context;
    public SensorManager sensorManager;
    /**
     * Maps a lower-case sensor name to its Sensor.TYPE_* value and is filled once by
     * loadSensorTypes.
     */
    public HashMap<String, Integer> sensorTypes;

    public SensorCollector(Context context, ViewFacade host) {
        this.host = host;
        this.context = context;

        // May be null if the service is unavailable; registerSensor asks again and returns if it
        // is still null.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void clearListeners() {
        try {
            // Only a non-empty map is cleared and nulled; an empty one is kept. No listener is
            // unregistered from the SensorManager here, and unregisterAll needs the map, so call
            // it first.
            if (listeners != null && listeners.size() > 0) {
                listeners.clear();
                listeners = null;
            }
        } catch (Throwable e) {
        }
    }

    // Maps the lower-case names of Sensor.TYPE_* constants to their values
    public final void loadSensorTypes() {
        // A non-empty table returns early, so repeated registerSensor calls skip the reflection
        // scan.
        if (sensorTypes != null && sensorTypes.size() > 0) {
            return;
        }

        sensorTypes = new HashMap<>();
        try {
            Field[] fields = Sensor.class.getFields();
            for (Field field : fields) {
                String name = field.getName();
                if (name.startsWith("TYPE_")) {
                    try {
                        // For example, TYPE_ACCELEROMETER becomes the key "accelerometer" because
                        // substring(5) drops "TYPE_"; Locale.US keeps lower-casing independent of
                        // the device locale.
                        name = name.substring(5).toLowerCase(Locale.US);
                        // The fields are static, so the receiver is null; a field that is not an
                        // int throws, and only that field is skipped.
                        int value = field.getInt(null);
                        sensorTypes.put(name, value);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * keys is passed to the recorder unchanged. newSensor decides whether the recorder starts
     * receiving events now or stays idle until registerAll.
     */
    public void registerSensor(final String sensorType, final String[] keys, final boolean newSensor) {
        try {
            loadSensorTypes();
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager == null) {
                return;
            }
            // Lookup and registration run on a new thread, so this method returns before the
            // recorder is in the map.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Locking on the map serializes concurrent registrations.
                        synchronized (listeners) {
                            // Names missing from the table resolve to 0.
                            int sType = lookupSensorType(sensorType);
                            Sensor sensor = sensorManager.getDefaultSensor(sType);

                            SensorRecorder sl = null;
                            // The recorder class depends on the exact name: "gyroscope" gets
                            // MotionRecorder, which also receives the SensorManager,
                            // "accelerometer" gets AccelerometerListener, and any other name gets
                            // the base SensorRecorder.
                            if (sensorType.equals("gyroscope")) {
                                sl = new MotionRecorder(host, sensorType, sType,  sensor, keys, sensorManager);
                            } else if (sensorType.equals("accelerometer")) {
                                sl = new AccelerometerListener(host, sensorType, sType, sensor, keys);
                            } else {
                                sl = new SensorRecorder(host, sensorType, sType, sensor, keys);
                            }

                            // A recorder is stored only when a sensor was found and the recorder
                            // is not enabled. One made with newSensor false is kept but not
                            // registered. A later call with the same name replaces the map entry.
                            if (sensorManager != null && sl.sensor != null
                                    && !sl.enabled) {
                                if (newSensor) {
                                    sl.enabled = true;
                                    sl.reset();
                                    // Every registration here uses SENSOR_DELAY_UI, and events
                                    // arrive at this object's onSensorChanged.
                                    sensorManager.registerListener(SensorCollector.this, sl.sensor, SensorManager.SENSOR_DELAY_UI);
                                }
                                listeners.put(sensorType, sl);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 检查listeners中是否有该sensor类型,如果有,则检测
        if (host == null) {
            return;
        }
        try {
            if (listeners != null && listeners.size() > 0) {
                for (Map.Entry<String, SensorRecorder> entry : listeners.entrySet()) {
                    SensorRecorder sl = entry.getValue();
                    if (sl == null) {
                        continue;
                    }
                    // Matching uses the int sensor type, not the map key, so one event reaches
                    // every recorder whose type equals it.
                    if (event.sensor.getType() == sl.sensorType) {
                        sl.recordValues(event);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final int lookupSensorType(String name) {
        Integer v = sensorTypes.get(name);
        return v == null ? 0 : v;
    }

    public void unregisterAll() {
        try {
            if (listeners != null && listeners.size() > 0) {
                for (Map.Entry<String, SensorRecorder> entry : listeners.entrySet()) {
                    SensorRecorder sl = entry.getValue();
                    if (sensorManager != null && sl != null
                            && sl.sensor != null && sl.enabled) {
                        // Clearing enabled lets registerAll pick this recorder up again.
                        sl.enabled = false;
                        sensorManager.unregisterListener(SensorCollector.this, sl.sensor);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public void registerAll() {
        try {
            if (listeners != null && listeners.size() > 0) {
                for (Map.Entry<String, SensorRecorder> entry : listeners.entrySet()) {
                    SensorRecorder sl = entry.getValue();
                    if (sensorManager != null && sl != null
                            && sl.sensor != null && !sl.enabled) {
                        // reset runs before each re-registration, in the same order registerSensor
                        // uses for a new sensor.
                        sl.enabled = true;
                        sl.reset();
                        sensorManager.registerListener(SensorCollector.this, sl.sensor, SensorManager.SENSOR_DELAY_UI);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

}
