package com.vivo.mobilead.player;

import com.vivo.ad.model.AdData;

// What a player reports when a video ends: the ad, how long it played of its length, when it began,
// whether it played to the end, and where it was shown.
public class PlaybackReport {
    /**
     * Every field keeps its Java default (null or 0) until a player fills it.
     */
    public AdData adItem;
    public long playTime;
    public long totalTime;
    public long startTime;
    public int completeFlag;
    public int scene;
    public String source;
    public String extra;
}
