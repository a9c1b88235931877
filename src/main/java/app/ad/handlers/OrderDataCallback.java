/*
 * Callback that receives a session state and device info together.
 */
package app.ad.handlers;

import app.info.model.DeviceInfo;
import app.info.model.SessionState;

public interface OrderDataCallback {
    void handle(SessionState state, DeviceInfo deviceInfo);
}
