/*
 * Lists every sensor reported by the system SensorManager as one string per sensor, built from the
 * sensor's numeric type, a fixed separator and its vendor name, using the context in
 * AppContextHolder. An unset context or any exception yields an empty list, or the entries
 * gathered before the failure.
 */
package com.vivo.mobilead.antifraud.device2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class SensorInfo {

    public static List<String> getSensorList2() {
        List<String> sensorInfos = new ArrayList<String>();
        try {
            Context context = AppContextHolder.context;
            if (context != null) {
                SensorManager manager = (SensorManager) context.getSystemService(
                        StringDecryptor.decrypt2(
                                new byte[]{},
                                255));
                final List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
                String format = StringDecoder.decode(
                        new byte[]{51},
                        31);
                for (Sensor sensor : sensors) {
                    // A sensor of type 1 gives "1", then the separator, then its vendor string.
                    sensorInfos.add(sensor.getType() + format +
                            sensor.getVendor());
                }
            }
        } catch (Exception ignore) {
        }
        return sensorInfos;
    }

}
