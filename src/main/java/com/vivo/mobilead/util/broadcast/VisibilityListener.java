/*
 * Takes each EventMessage; VisibilityTracker registers these per ad token.
 */
package com.vivo.mobilead.util.broadcast;

public interface VisibilityListener {
    void onEvent(EventMessage message);
}
