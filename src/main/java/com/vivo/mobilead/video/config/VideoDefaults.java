package com.vivo.mobilead.video.config;

public class VideoDefaults {
    // Seconds a video ad plays when the ad gives no length.
    public static final Integer DURATION = 15;
}
