/*
 * Watches for connectivity changes and, before telling a listener, refreshes the connection type
 * cached by NetworkStateHelper each time. On API 23 and above it registers a
 * ConnectivityManager.NetworkCallback; below 23 it registers a BroadcastReceiver. A monitor holds
 * at most one callback or receiver, so once the field is set, later register calls return false
 * without adding the new listener.
 */
package com.vivo.httpdns.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.NetworkStateHelper;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NetworkChangeMonitor {
    private static final String TAG = null;

    public Context context;
    private BroadcastReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Adapts the no-argument callback into one that is given the current network description from
     * NetworkStateHelper, so implementers only handle the string form.
     */
    public interface NetworkChangeObserver extends NetworkChangeListener {
        void onNetworkChanged(String newNet);

        @Override
        default void onNetworkChanged() {
            onNetworkChanged(NetworkStateHelper.getNetworkDescription());
        }
    }

    public NetworkChangeMonitor(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when this call registered a new callback or receiver; returns false when
     * one is already held or registration threw.
     */
    public boolean register(final NetworkChangeListener listener) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (networkCallback == null) {
                try {
                    // The field is assigned before the system registration below, so it stays
                    // non-null even if that registration throws.
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            NetworkStateHelper.refreshConnectionType(context);
                            listener.onNetworkChanged();
                        }

                        @Override
                        public void onLost(Network network) {
                            NetworkStateHelper.refreshConnectionType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    // Refreshing once before registering makes the cached type current before any
                    // callback arrives.
                    NetworkStateHelper.refreshConnectionType(context);
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                            StringDecryptor.decode(new byte[]{}, 138));
                    // From API 24 only the default network is tracked; on API 23 a request with
                    // the builder's defaults is used, so callbacks can fire for networks other
                    // than the default one.
                    if (Build.VERSION.SDK_INT >= 24) {
                        connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    } else {
                        NetworkRequest request = new NetworkRequest.Builder().build();
                        connectivityManager.registerNetworkCallback(request, networkCallback);
                    }
                    return true;
                } catch (Throwable tr) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.logError(StringDecryptor.decode(new byte[]{}, 148),
                                StringDecryptor.decode(new byte[]{}, 73), tr);
                    }

                    // After a failed registration the helper is put into its other-network state,
                    // and control falls through to return false.
                    NetworkStateHelper.markOtherNetwork();
                }
            }
        } else {
            if (receiver == null) {
                try {
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            NetworkStateHelper.refreshConnectionType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    NetworkStateHelper.refreshConnectionType(context);
                    IntentFilter intentFilter = new IntentFilter(
                            StringDecryptor.decode(new byte[]{}, 130));
                    context.registerReceiver(receiver, intentFilter);
                    return true;
                } catch (Throwable tr) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 215),
                                StringDecryptor.decode(new byte[]{}, 101), tr);
                    }
                }
            }
        }
        return false;
    }
}
