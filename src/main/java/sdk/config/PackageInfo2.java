/*
 * Static accessors returning a fixed base URL string and the version number 1.
 */
package sdk.config;

public final class PackageInfo2 {

    public static String getBaseUrl() {
        return "https://api-receiver.example/";
    }

    public static int getVersion() {
        return 1;
    }
}
