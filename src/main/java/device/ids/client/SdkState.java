/*
 * Process-wide flags shared through IdSdk: whether init ran, and whether the provider is
 * installed.
 */
package device.ids.client;

public class SdkState {
    public static boolean available = false;
    public static boolean initialized = false;
}
