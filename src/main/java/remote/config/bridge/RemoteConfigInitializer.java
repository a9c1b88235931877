package remote.config.bridge;

/**
 * Probe for the optional remote-config module. The module is not part of this build, so it is
 * never enabled or ready, and nothing is started.
 */
public class RemoteConfigInitializer {

    public static final String MODULE_CLASS = "remote.config.RemoteConfig";

    public boolean isRemoteConfigEnabled() {
        try {
            // Class.forName loads and initialises the class if it is present; only its presence
            // decides the answer.
            Class.forName(MODULE_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Ready means only that the class is present.
     */
    public boolean checkReady() {
        return isRemoteConfigEnabled();
    }

    public void initRemoteConfig() {
    }
}
