package app.debug.report;

import app.analytics.lifecycle.SolarEngine;

/**
 * The record-log endpoint, on the receiver's base URL (which must end with a slash).
 */
public final class RecordLogApi {

    public static String getUrl() {
        // Base "x/" gives "x/datareceiver/receive/v1/record".
        return SolarEngine.getInstance().getInitOptions().getBaseUrl() + "datareceiver/receive/v1/record";
    }
}
