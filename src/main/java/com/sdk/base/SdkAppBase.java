/*
 * Base for SDK hooks that run on application creation and base-context attachment; onInitFinish
 * sets the flag that isInited reports.
 */
package com.sdk.base;

import android.app.Application;
import android.content.Context;

public abstract class SdkAppBase {

    public boolean mIsInited = false;

    public abstract void onCreate(Application app);

    public abstract void attachBaseContext(Application app, Context base);

    public final boolean isInited() {
        return mIsInited;
    }

    public final void onInitFinish() {
        mIsInited = true;
    }

    public abstract int getPayType();
}
