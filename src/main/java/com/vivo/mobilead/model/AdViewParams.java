package com.vivo.mobilead.model;

import android.content.Context;

// The template a reward screen variant (RewardVideoView2) is built from: a VafTemplate under the name that
// screen takes.
public class AdViewParams extends VafTemplate {

    /**
     * Adds nothing to VafTemplate; only the type differs.
     */
    public AdViewParams(Context context, String json) {
        super(context, json);
    }
}
