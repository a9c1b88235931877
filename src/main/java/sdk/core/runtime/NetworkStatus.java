/*
 * Holds the NetworkType enum: no connection, Wi-Fi, or mobile by generation.
 */
package sdk.core.runtime;

public final class NetworkStatus {
    public enum NetworkType {
        NONE,
        WIFI,
        MOBILE,
        MOBILE_2G,
        MOBILE_3G,
        MOBILE_4G,
        MOBILE_5G
    }
}
