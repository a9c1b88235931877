package com.vivo.unionsdk.open.shared;

import android.app.Activity;

/**
 * An activity of the game and the last lifecycle state seen for it.
 */
public class ActivityInfo {
    public Activity mActivity;
    public int mState;

    /**
     * Holds a strong reference to the activity for as long as this object lives.
     */
    public ActivityInfo(Activity activity, int state) {
        mActivity = activity;
        mState = state;
    }
}
