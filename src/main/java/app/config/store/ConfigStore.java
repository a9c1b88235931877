package app.config.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config values kept for the stats reports; each report carries them along.
 */
public class ConfigStore {

    private static final ConfigStore instance = new ConfigStore();

    /**
     * One map for the whole process; nothing in this class removes entries.
     */
    public final Map<String, String> cachedConfig = new HashMap<>();

    public static ConfigStore getInstance() {
        return instance;
    }
}
