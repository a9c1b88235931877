package com.vivo.advv.vaf.framework;

import android.content.Context;

import com.vivo.advv.vaf.virtualview.event.EventManager;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;

// What the components of one template share: the Android context, the attribute ids, the builders and the events
public class VafContext {
    private final Context mContext;
    private final StringLoader mStringLoader = new StringLoader();
    private final EventManager mEventManager = new EventManager();
    private final ViewManager mViewManager;

    public VafContext(Context context) {
        mContext = context;
        // Field initialisers have already run here, so the string loader and event manager exist
        // before the view manager receives this context.
        mViewManager = new ViewManager(this);
    }

    /**
     * Every native view of the tree is built with this context.
     */
    public Context forViewConstruction() {
        return mContext;
    }

    public StringLoader getStringLoader() {
        return mStringLoader;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }

    public EventManager getEventManager() {
        return mEventManager;
    }
}
