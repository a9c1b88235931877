/*
 * Holds the switches and ignore lists that decide whether automatic click tracking runs and which
 * activities, views and view classes it skips. The view hooking and click tracking code reads one
 * shared instance through getInstance. Its public fields are set directly from outside, with no
 * locking. Each isIgnored check answers true for a null argument or when it throws, so a failed
 * check drops the item rather than tracking it.
 */
package app.hook.view;

import android.app.Activity;
import android.view.View;

import com.yysg.jgjdj.vivo.R;

import java.util.ArrayList;
import java.util.List;

import app.tracking.core.util.ValueChecks;

public final class AnalyticsManager {
    /**
     * Hash codes of Activity classes to skip; the field starts null, and while it is null or empty
     * no Activity is ignored.
     */
    public List<Integer> ignoredHashCodes;
    // 强制忽略
    public boolean forceIgnore = false;
    public boolean clickTracking = false;
    public boolean enabled = false;
    public List<Class> ignoredClasses;

    /**
     * Matches by isAssignableFrom, so an entry also covers subclasses: with Button listed, a
     * CheckBox, which extends Button through CompoundButton, counts as ignored.
     */
    public boolean isIgnoredClass(Class clazz) {
        try {
            if (ValueChecks.isNull(clazz)) {
                return true;
            }

            if (!ValueChecks.isNotNull(ignoredClasses) || ignoredClasses.isEmpty()) {
                return false;
            }

            for (Class c : ignoredClasses) {
                if (ValueChecks.isNotNull(c) && c.isAssignableFrom(clazz)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isIgnoredView(View view) {
        try {
            if (ValueChecks.isNull(view)) {
                return true;
            }

            /*
             * 根据类名进行匹配
             */
            if (ValueChecks.isNotNull(ignoredClasses) && !ignoredClasses.isEmpty()) {
                // 自身是否对应类匹配
                for (Class clazz : ignoredClasses) {
                    if (ValueChecks.isNotNull(clazz) && clazz.isAssignableFrom(view.getClass())) {
                        return true;
                    }
                }
            }

            // Only a String tag equal to "ignored" marks the view; a tag of another type throws
            // ClassCastException, which the catch turns into true.
            String viewId = (String) view.getTag(R.id.uus);
            if (ValueChecks.isEmpty(viewId)) {
                return false;
            }

            return viewId.equals("ignored");
        } catch (Exception e) {
            return true;
        }
    }


    public boolean isClickTracking() {
        return clickTracking;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIgnoredActivity(Activity activity) {
        try {
            if (ValueChecks.isNull(activity)) {
                return true;
            }

            if (!ValueChecks.isNotNull(this.ignoredHashCodes) || this.ignoredHashCodes.isEmpty()) {
                return false;
            }


            // Compares the hash of the Activity's Class object, not of the instance, so every
            // instance of a listed Activity class is skipped.
            int activityHashCode = activity.getClass().hashCode();
            return this.ignoredHashCodes.contains(activityHashCode);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * forceIgnore、enabled、clickTracking 任一为 true 时返回 true，否则返回 false。
     */
    public boolean isAutoTracking() {
        if (forceIgnore) {
            return true;
        }

        // Returns false only when forceIgnore, enabled and clickTracking are all false. The fetched
        // config entries do not change the result.
        if (!enabled && !clickTracking) {
            List<Object> list = app.analytics.lifecycle.SolarEngine.getInstance().getGlobalConfig().getTags();
            if (!ValueChecks.isNull(list) && list.size() <= 0) {
            }
            return false;
        }

        return true;
    }

    public static final class Holder {
        /**
         * Created when Holder is first initialised, which happens on the first getInstance call.
         */
        public static final AnalyticsManager INSTANCE = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return INSTANCE;
        }
    }

    public AnalyticsManager() {
        ignoredClasses = new ArrayList<>();
    }

    public static AnalyticsManager getInstance() {
        return Holder.getInstance();
    }
}
