package analytics.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's sectioned settings, read once from the assets file stats_config.ini ("[section]"
 * lines, then "key=value" lines). Section "map" maps logical names (the game activity, asset
 * folders) to the names in this package; a name it does not list stands for itself.
 */
public class ConfigStore {

    public static final String CONFIG_FILE = "stats_config.ini";
    public static final String SECTION_MAP = "map";

    private static ConfigStore instance;

    private final Map<String, Map<String, String>> sections = new HashMap<>();

    /**
     * The file is read only on the first call. Later contexts are ignored, and a failed read is
     * never retried.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
            instance.read(context);
        }
        return instance;
    }

    private void read(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8))) {
            // Lines before any "[section]" header go into the section named "".
            Map<String, String> section = new HashMap<>();
            sections.put("", section);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // A repeated header replaces the earlier map, so only the last block of that name
                // is kept.
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (line.contains("=") && !line.startsWith("#")) {
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            // Any failure keeps what was parsed so far; a missing file leaves only the empty ""
            // section.
            Logger.logDebug("ConfigStore", "no " + CONFIG_FILE + ": " + e);
        }
    }

    /**
     * A value of a section, "" when absent.
     */
    public String getSectionValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    /**
     * The mapped name when flag is set, else the name itself.
     */
    public String resolveKey(String name, boolean flag) {
        return flag ? getMappedValue(name) : name;
    }

    public String getMappedValue(String name) {
        Map<String, String> map = sections.get(SECTION_MAP);
        String value = map == null ? null : map.get(name);
        // With no "map" section, or no entry for the name, the name itself comes back.
        return value == null ? name : value;
    }
}
