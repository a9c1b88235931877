/*
 * Each method passes the given resource name with one fixed resource type (layout, id, drawable,
 * string, color or style) to DeviceUtils.getResourceId and returns that int unchanged, so the
 * caller chooses the type by the method it calls.
 */
package app.floatball.ui;

import android.content.Context;

import analytics.model.DeviceUtils;

/**
 * Looks up the app's resources by name; hands on to DeviceUtils.getResourceId.
 */
public class ResourceIds {

    public static int getLayoutId(Context context, String name) {
        return DeviceUtils.getResourceId(context, name, "layout");
    }

    /**
     * Uses the "id" type, as for view ids declared in layouts.
     */
    public static int getId(Context context, String name) {
        return DeviceUtils.getResourceId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return DeviceUtils.getResourceId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return DeviceUtils.getResourceId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return DeviceUtils.getResourceId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return DeviceUtils.getResourceId(context, name, "style");
    }
}
