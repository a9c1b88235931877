package com.vivo.mobilead.antifraud.device;

import com.vivo.mobilead.antifraud.VivoAntiFraud;

// Hands the device id to the caller's callback, off the caller's thread, and asks the server for a new one if wanted.
public final class RequestRunnable implements Runnable {
    private final DeviceIdManager manager;
    private final boolean needRefresh;
    private final VivoAntiFraud.IDeviceIdCallback listener;

    public RequestRunnable(DeviceIdManager manager, boolean needRefresh, VivoAntiFraud.IDeviceIdCallback listener) {
        this.manager = manager;
        this.needRefresh = needRefresh;
        this.listener = listener;
    }

    /**
     * The callback runs on whatever thread runs this task.
     */
    @Override
    public void run() {
        // Read before refreshDeviceId is called, so the callback gets the id held at this point.
        String deviceId = manager.getDeviceId();
        if (listener != null) {
            listener.onResult(deviceId);
        }
        if (needRefresh) {
            manager.refreshDeviceId();
        }
    }
}
