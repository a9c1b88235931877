// Stand-in for the version holder of a third-party ad platform's SDK (GDT): the SDK is not in this app,
// so there is no version.
package thirdparty.sdk.ads.platform.core.info;

public class SdkVersionProvider {
    public static String getVersion() {
        return null;
    }
}
