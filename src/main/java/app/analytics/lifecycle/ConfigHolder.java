/*
 * getConfigValue always throws, because `throw null` raises a NullPointerException.
 */
package app.analytics.lifecycle;

public class ConfigHolder {
    public String getConfigValue() {
        throw null;
    }
}
