/*
 * Subclasses implement the blocking getDeviceId. The final timed overload runs it on a fresh
 * single thread, so the caller waits at most timeoutMillis and gets "" on timeout, on error, or
 * when the id is null.
 */
package com.vivo.mobilead.antifraud.deviceid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// A phone maker's OAID source; getDeviceId(timeout) waits for it at most that long.
public abstract class DeviceIdSource {
    public abstract String getDeviceId();

    public final String getDeviceId(long timeoutMillis) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // A new executor per call means a slow lookup never queues later calls behind it.
            Future<String> future = executor.submit(() -> getDeviceId());
            String id = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        } finally {
            // shutdownNow interrupts a lookup still running after a timeout and lets its thread
            // end.
            executor.shutdownNow();
        }
    }
}
