/*
 * Read-only view of an app's id, package name, version code and version name, all as strings.
 */
package app.ads.config.info;

public interface AppInfo<T> {

    String getAppId();

    String getPackageName();

    String getVersionCode();

    String getVersionName();
}
