/*
 * Chooses play configurations for a named ad, and looks up a width-to-path map and request
 * timeouts, all from the request configuration held by the ConfigManager singleton. selectAds
 * draws each eligible configuration at random against its ratio, then falls back step by step so
 * its map is never empty. hasValidAd runs a fresh selection and checks whether any chosen entry is
 * active. The methods keep no state of their own and read the current configuration on every call.
 */
package com.vivo.mobilead.util;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.vivo.ad.model.ImageInfo;
import com.vivo.ad.model.PlayConfig;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.model.AdRequestConfig;
import com.vivo.mobilead.parser.AdConstants;
import app.crypto.StringDecryptor;

public class AdSelector {

    /**
     * Returns a map from config id to PlayConfig. Entries are keyed by id, so two configs with the
     * same id leave only the later one. Because of the final fallback the map is never empty, but
     * the random draws mean two calls with the same name can return different sets.
     */
    public static HashMap<Integer, PlayConfig> selectAds(String adName) {
        AdRequestConfig requestConfig = ConfigManager.getInstance().getRequestConfig();
        HashMap<Integer, PlayConfig> ratioConfigMap = new HashMap<>();
        try {
            // Nothing is drawn unless a configuration exists, has left the NONE state and carries
            // at least one image info; otherwise control drops to the synthesized default below.
            if (requestConfig != null && requestConfig.state != AdConstants.LoadState.NONE) {

                if (requestConfig.imageInfos != null && !requestConfig.imageInfos.isEmpty()) {
                    HashMap<String, List<PlayConfig>> configMap = requestConfig.configMap;
                    if (configMap != null) {
                        Random random = new Random();
                        List<PlayConfig> playConfigs = configMap.get(adName);

                        if (playConfigs != null && !playConfigs.isEmpty()) {
                            for (int i = 0; i < playConfigs.size(); i++) {
                                PlayConfig playConfig = playConfigs.get(i);
                                if (playConfig.ratio > 0 && playConfig.scale > 0f) {
                                    // nextInt(100) yields 0 to 99, so a ratio of 1 gives threshold
                                    // 100 and always passes, while a threshold of 30 lets 31 of
                                    // the 100 values through. Each config is drawn on its own, so
                                    // several can be chosen at once.
                                    if (random.nextInt(100) <= (playConfig.ratio * 100)) {
                                        ratioConfigMap.put(playConfig.id, playConfig);
                                    }
                                }
                            }

                            // fall back to the default type, then to the first entry
                            if (ratioConfigMap.isEmpty()) {
                                for (PlayConfig config : playConfigs) {
                                    if (config.id == AdConstants.AdTypeId.DEFAULT) {
                                        ratioConfigMap.put(config.id, config);
                                        break;
                                    }
                                }
                            }
                            // Reached when no draw succeeded and no entry has the DEFAULT id; the
                            // list is known non-empty here, so get(0) cannot fail.
                            if (ratioConfigMap.isEmpty()) {
                                PlayConfig playConfig = playConfigs.get(0);
                                ratioConfigMap.put(playConfig.id, playConfig);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure anywhere above is only logged; entries already put stay in the map and are
            // returned.
            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 140), "" + e.getMessage());
        }
        // Covers every path that chose nothing, including a missing configuration or an unknown
        // adName: a synthesized DEFAULT config with ratio and scale 1, named after adName.
        if (ratioConfigMap.isEmpty()) {
            PlayConfig defaultConfig = new PlayConfig();
            defaultConfig.id = AdConstants.AdTypeId.DEFAULT;
            defaultConfig.ratio = 1;
            defaultConfig.scale = 1;
            defaultConfig.name = adName;
            ratioConfigMap.put(defaultConfig.id, defaultConfig);
        }
        return ratioConfigMap;
    }

    public static boolean hasValidAd(String adName) {
        // Each call triggers a new random selection, so the answer can change between calls with
        // the same name.
        HashMap<Integer, PlayConfig> configMap = AdSelector.selectAds(adName);
        boolean available = false;
        if (!configMap.isEmpty()) {
            for (PlayConfig playConfig : configMap.values()) {
                if (playConfig != null && playConfig.isActive()) {
                    available = true;
                    break;
                }
            }
        }
        return available;
    }

    /**
     * Maps each image info's width to its path, so images sharing a width keep only the last path.
     * Returns an empty map when no usable configuration is loaded.
     */
    public static HashMap<Integer, String> getAdNameMap() {
        AdRequestConfig requestConfig = ConfigManager.getInstance().getRequestConfig();
        HashMap<Integer, String> adNames = new HashMap<>();
        if (requestConfig != null && requestConfig.state != AdConstants.LoadState.NONE && requestConfig.imageInfos != null) {
            for (ImageInfo imageInfo : requestConfig.imageInfos) {
                adNames.put(imageInfo.width, imageInfo.path);
            }
        }
        return adNames;
    }

    /**
     * Lookup order is the configured timeout map, then fixed per-key values, then DEFAULT_TIMEOUT.
     * The fixed values apply only when a map exists; with no configuration or no map, key 2 gets
     * DEFAULT_TIMEOUT rather than 1500.
     */
    public static Long getTimeout(int key) {
        AdRequestConfig requestConfig = ConfigManager.getInstance().getRequestConfig();
        Long timeout = AdRequestConfig.DEFAULT_TIMEOUT;
        if (requestConfig != null && requestConfig.timeoutMap != null) {
            timeout = requestConfig.timeoutMap.get(key);

            // Also taken when the map holds the key with a null value. Example: key 4 missing from
            // the map yields 3000, key 7 yields DEFAULT_TIMEOUT.
            if (timeout == null) {
                switch (key) {
                    case 2:
                        timeout = 1500L;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        timeout = 3000L;
                        break;
                    default:
                        timeout = AdRequestConfig.DEFAULT_TIMEOUT;
                        break;
                }

            }
        }
        return timeout;
    }
}
