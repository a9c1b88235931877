package com.vivo.mobilead.antifraud.limit;

import com.vivo.mobilead.antifraud.context.retry.RetryConfig;

// Whether the server has stopped the device-id uploads (its limit level 0 or no times left).
public final class DeviceIdLimit {
    /**
     * The -1 of unset limits does not stop uploads; 0 in either field does.
     */
    public static boolean isLimited() {
        RetryConfig config = RetryConfig.getInstance();
        return config.getLevel() == 0 || config.getMaxTimes() == 0;
    }
}
