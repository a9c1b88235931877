package app.view.reflect;

/**
 * The install event must go first: batches are sent only once it has been stored or sent.
 */
public final class InstallUtils {

    public static boolean isRefreshInstall() {
        // True once either flag is set; both count as false when never written.
        return SolarPreferences.getBooleanOrDefault("install_insert", false)
                || SolarPreferences.getBooleanOrDefault("install_send", false);
    }
}
