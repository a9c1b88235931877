package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/**
 * Asks the game service to open one of its pages (login, cashier, ...) over the game's activity.
 */
public class JumpCommand extends BaseCommand {
    private final Activity activity;

    public JumpCommand(Activity activity, int jumpType, Map<String, String> extra) {
        super(20025);
        this.activity = activity;
        put("jumpType", jumpType);
        // Extras go in after jumpType, so an extra keyed "jumpType" replaces it with its string
        // value.
        if (extra != null) {
            params.putAll(extra);
        }
    }

    public Activity getActivity() {
        return activity;
    }
}
