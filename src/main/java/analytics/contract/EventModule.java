/*
 * Single-method contract receiving an EventMarker, which declares no methods itself.
 */
package analytics.contract;

import analytics.callback.EventMarker;

public interface EventModule {

    void onAdEvent(EventMarker event);
}
