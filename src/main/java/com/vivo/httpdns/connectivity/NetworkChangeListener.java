/*
 * Declares one no-argument callback, onNetworkChanged, for listeners to implement.
 */
package com.vivo.httpdns.connectivity;

public interface NetworkChangeListener {
    void onNetworkChanged();
}
