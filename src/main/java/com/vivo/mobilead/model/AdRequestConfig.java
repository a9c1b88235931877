package com.vivo.mobilead.model;

import com.vivo.ad.model.ImageInfo;
import com.vivo.ad.model.PlayConfig;
import com.vivo.mobilead.parser.AdConstants;

import java.util.HashMap;
import java.util.List;

// A placement config: the ad sources (id and name), the sources' weights per ad name, and request timeouts per ad type.
public class AdRequestConfig {
    public static final Long DEFAULT_TIMEOUT = 5000L;

    public AdConstants.LoadState state = AdConstants.LoadState.NONE;
    public List<ImageInfo> imageInfos;
    /**
     * Both maps are null until something assigns them, so an unfilled config has no weights or
     * timeouts.
     */
    public HashMap<String, List<PlayConfig>> configMap;
    public HashMap<Integer, Long> timeoutMap;
}
