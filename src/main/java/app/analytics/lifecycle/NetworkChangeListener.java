/*
 * Tracks connectivity changes from the system network callback and forwards a numeric network type
 * to the web side under the _network_type key. Each capability change is classified on a new
 * background thread. Wi-Fi gives 9, cellular is mapped from the telephony network subtype to 1
 * through 6 (or -1 when unmatched), and losing a network sends 0. Only the cellular result is also
 * kept in a public field.
 */
package app.analytics.lifecycle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventTracker;

public class NetworkChangeListener extends ConnectivityManager.NetworkCallback {

    /**
     * Last cellular classification; it stays -1 until a cellular change is processed and is not
     * written for Wi-Fi or for network loss.
     */
    public int networkType = -1;

    @Override
    public void onCapabilitiesChanged(final Network network, final NetworkCapabilities networkCapabilities) {
        if (ValueChecks.isNotNull(networkCapabilities)) {
            // A new single-thread executor is created for each callback. Calling shutdown right
            // after submit still lets the queued task run, and the thread ends after it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    int current_networkType = -1;
                    try {
                        // Wi-Fi is checked first, so a network with both Wi-Fi and cellular
                        // transports reports 9. A network with neither transport sends nothing.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            current_networkType = 9;
                            EventTracker.sendPropertyToJs("_network_type", current_networkType);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            TelephonyManager telManager = (TelephonyManager) SolarEngine.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                            // Example: an LTE subtype maps to 4 and NR to 5. A subtype not listed
                            // in the switch leaves -1, and that value is still sent and stored.
                            int telNetworkType = telManager.getNetworkType();
                            switch (telNetworkType) {
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                    current_networkType = 1;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GSM:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    current_networkType = 2;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    current_networkType = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    current_networkType = 4;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    current_networkType = 6;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_NR:
                                    current_networkType = 5;
                                    break;
                            }
                            EventTracker.sendPropertyToJs("_network_type", current_networkType);
                            networkType = current_networkType;
                        }

                    } catch (Exception e) {
                        // Failures such as a missing telephony service or a denied subtype query
                        // are logged, and the update is dropped.
                        SolarEngine.getInstance().getNetworkClient().logError("SolarEngineSDK.SENetworkChangeListener", e.toString());
                    }
                }
            });
            executor.shutdown();
        }
    }

    /**
     * Does nothing; values are sent only from capability changes and network loss.
     */
    @Override
    public void onAvailable(Network network) {
    }

    @Override
    public void onLost(Network network) {
        // Sends 0 without changing networkType.
        EventTracker.sendPropertyToJs("_network_type", 0);
    }

}
