/*
 * Parses the server's placement config JSON into an AdRequestConfig and keeps the latest config
 * along with the raw JSON text. parseConfig fills three parts in turn: a list of ImageInfo from
 * sources, a map from each name under weights to its PlayConfig list, and a map from integer type
 * to timeout under timeouts. It then marks the config loaded and publishes it.
 */
package com.vivo.mobilead.manager;

import com.vivo.ad.model.ImageInfo;
import com.vivo.ad.model.PlayConfig;
import com.vivo.mobilead.model.AdRequestConfig;
import com.vivo.mobilead.parser.AdConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// Holds the placement config the server sends: ad sources, their weights per ad name, and request timeouts.
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Volatile and replaced as a whole at the end of parseConfig, so readers see either the
     * previous config or the fully built new one.
     */
    private volatile AdRequestConfig requestConfig;
    private volatile String configValue;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public AdRequestConfig getRequestConfig() {
        return requestConfig;
    }

    // The placement config as the server last sent it (ParamUtils hands it back with a request).
    public String getConfigValue() {
        return configValue;
    }

    public AdRequestConfig parseConfig(JSONObject json) {
        AdRequestConfig config = new AdRequestConfig();
        if (json == null) {
            // A null JSON returns a fresh config with no lists or maps set and not marked loaded,
            // and leaves the stored config and text unchanged.
            return config;
        }
        // The raw text is stored before parsing, so it reflects this JSON even though
        // requestConfig changes only at the end.
        configValue = json.toString();
        config.imageInfos = new ArrayList<ImageInfo>();
        JSONArray sources = json.optJSONArray("sources");
        if (sources != null) {
            for (int i = 0; i < sources.length(); i++) {
                JSONObject item = sources.optJSONObject(i);
                if (item != null) {
                    ImageInfo info = new ImageInfo();
                    // The fields are filled as they stand: width takes the source's id, path its
                    // name, and url its url, or null when absent; a missing id gives 0 and a
                    // missing name an empty string.
                    info.width = item.optInt("id");
                    info.path = item.optString("name");
                    info.url = item.optString("url", null);
                    config.imageInfos.add(info);
                }
            }
        }
        config.configMap = new HashMap<String, List<PlayConfig>>();
        JSONObject weights = json.optJSONObject("weights");
        if (weights != null) {
            Iterator<String> names = weights.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray array = weights.optJSONArray(name);
                List<PlayConfig> list = new ArrayList<PlayConfig>();
                // A name whose value is not an array still gets an empty list, and entries that
                // are not objects are skipped; missing fields take defaults: ratio and scale 0,
                // state -1, count 0.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        PlayConfig playConfig = new PlayConfig();
                        playConfig.id = item.optInt("id");
                        playConfig.name = name;
                        playConfig.ratio = item.optDouble("ratio", 0.0);
                        playConfig.scale = (float) item.optDouble("scale", 0.0);
                        playConfig.state = item.optInt("state", -1);
                        playConfig.count = item.optInt("count", 0);
                        list.add(playConfig);
                    }
                }
                config.configMap.put(name, list);
            }
        }
        config.timeoutMap = new HashMap<Integer, Long>();
        JSONObject timeouts = json.optJSONObject("timeouts");
        if (timeouts != null) {
            Iterator<String> types = timeouts.keys();
            while (types.hasNext()) {
                String type = types.next();
                try {
                    // Keys must parse as integers, e.g. {"3": 5000} maps 3 to 5000; a key such as
                    // "abc", or a value getLong cannot read, is skipped without error.
                    config.timeoutMap.put(Integer.valueOf(type), timeouts.getLong(type));
                } catch (Exception ignored) {
                }
            }
        }
        config.state = AdConstants.LoadState.LOADED;
        requestConfig = config;
        return config;
    }
}
