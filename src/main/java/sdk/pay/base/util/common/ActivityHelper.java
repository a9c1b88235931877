/*
 * Keeps the pay channel's activity behind a weak reference, so getActivity returns null before
 * attach or once the activity is collected.
 */
package sdk.pay.base.util.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity the pay channel works on.
 */
public class ActivityHelper {

    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void attach(Activity a) {
        activity = new WeakReference<>(a);
    }

    public static Activity getActivity() {
        return activity.get();
    }
}
