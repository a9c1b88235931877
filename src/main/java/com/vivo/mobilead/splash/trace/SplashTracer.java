/*
 * Keeps one process-wide map from trace key to that key's stages. Each stage holds the wall-clock
 * time of its latest record call, and each call is also passed to LogUtil.logDebug.
 */
package com.vivo.mobilead.splash.trace;

import com.vivo.mobilead.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Times the stages of an ad load: for each trace key, when each stage was reached.
public class SplashTracer {
    private static final SplashTracer INSTANCE = new SplashTracer();
    /**
     * The outer map is concurrent. Each inner LinkedHashMap keeps stages in first-record order,
     * and recording a stage again overwrites its time without moving it.
     */
    private final Map<String, Map<String, Long>> traces = new ConcurrentHashMap<String, Map<String, Long>>();

    public static SplashTracer getInstance() {
        return INSTANCE;
    }

    public void record(String key, String stage) {
        if (key == null) {
            // A null key records nothing and logs nothing.
            return;
        }
        Map<String, Long> stages = traces.get(key);
        if (stages == null) {
            stages = new LinkedHashMap<String, Long>();
            traces.put(key, stages);
        }
        synchronized (stages) {
            stages.put(stage, System.currentTimeMillis());
        }
        LogUtil.logDebug("SplashTracer", key + " " + stage);
    }
}
