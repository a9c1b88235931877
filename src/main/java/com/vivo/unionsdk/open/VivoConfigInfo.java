/*
 * Init options that round-trip through a string map: appendToMap writes each option as text and
 * fromMap reads them back. fromMap leaves any option whose key is absent at its current value, so
 * it can overlay a partial map onto defaults. The InitCallback is not written to the map and
 * travels only as an object reference.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.Map;

/**
 * The game's init options. They travel to the client as a string map (appendToMap / fromMap).
 */
public class VivoConfigInfo {
    private static final String KEY_APP_TYPE = "appType";
    private static final String KEY_PROCESS_NAME = "processName";
    private static final String KEY_PASS_PRIVACY = "passPrivacy";
    private static final String KEY_SELF_CHECK = "selfCheck";

    /**
     * -1 stands for no app type; fromMap also falls back to it when the text is not an integer.
     */
    private int appType = -1;
    private String processName;
    /**
     * Defaults to true and changes only through fromMap, which has no public setter.
     */
    private boolean passPrivacy = true;
    private boolean selfCheck;
    private InitCallback initCallback;

    /**
     * A null map leaves every field unchanged.
     */
    public void fromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String type = map.get(KEY_APP_TYPE);
        // A missing or empty value keeps the current type, but non-numeric text such as "abc"
        // resets it to -1 instead of keeping it.
        if (!TextUtils.isEmpty(type)) {
            try {
                appType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                appType = -1;
            }
        }
        // containsKey rather than a null check, so a key present with a null value clears
        // processName.
        if (map.containsKey(KEY_PROCESS_NAME)) {
            processName = map.get(KEY_PROCESS_NAME);
        }
        if (map.containsKey(KEY_PASS_PRIVACY)) {
            // Boolean.parseBoolean gives true only for "true" in any case, so any other text, or
            // null, turns the flag off.
            passPrivacy = Boolean.parseBoolean(map.get(KEY_PASS_PRIVACY));
        }
        if (map.containsKey(KEY_SELF_CHECK)) {
            selfCheck = Boolean.parseBoolean(map.get(KEY_SELF_CHECK));
        }
    }

    /**
     * The map must be non-null and writable; existing entries under these four keys are
     * overwritten.
     */
    public void appendToMap(Map<String, String> map) {
        // The default -1 is written as "-1", which fromMap parses back to -1.
        map.put(KEY_APP_TYPE, String.valueOf(appType));
        // Left out when null, so fromMap on the other side keeps its own value instead of clearing
        // it.
        if (processName != null) {
            map.put(KEY_PROCESS_NAME, processName);
        }
        map.put(KEY_PASS_PRIVACY, String.valueOf(passPrivacy));
        map.put(KEY_SELF_CHECK, String.valueOf(selfCheck));
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }
}
