/*
 * Helpers for tracking code: they derive a readable name for an Activity, check runtime
 * permissions, shape ad impression data into JSON reported as event 20024, and split comma lists
 * into a JSONArray. Optional androidx classes are reached through reflection, so the helpers still
 * work when those libraries are absent. grantedPermissions keeps positive permission results
 * across calls, so later checks skip the reflective lookup. Most failures are logged through the
 * engine's network client and turned into null or true rather than thrown.
 */
package app.view.reflect;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;
import app.track.event.TrackEvent;
import app.tracking.core.util.ValueChecks;

public class SdkUtil {
    // permissions already confirmed as granted (or not checkable)
    public static final Set<String> grantedPermissions = new HashSet<>();
    /**
     * Looks for a title in this order: the special-cased activity's window title, then the
     * platform action bar, then the AppCompat support action bar through reflection. Returns null
     * when none gives text.
     */
    @TargetApi(11)
    public static String getActivityTitle(Activity activity) {
        try {
            String className = activity.getClass().getCanonicalName();
            ActionBar actionBar;
            String toolbarTitle;
            Class appCompatActivityClass;
            // This activity class is matched by canonical name and uses its own window title, so
            // its action bars are never consulted.
            if ("com.tencent.connect.common.AssistActivity".equals(className)) {
                toolbarTitle = null;
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    toolbarTitle = activity.getTitle().toString();
                }
                return toolbarTitle;
            } else {
                // If a platform action bar exists but its title is empty, null is returned and the
                // support action bar is never tried.
                actionBar = activity.getActionBar();
                if (ValueChecks.isNotNull(actionBar)) {
                    if (!TextUtils.isEmpty(actionBar.getTitle())) {
                        return actionBar.getTitle().toString();
                    } else {
                        return null;
                    }
                } else {
                    try {
                        // Reflection keeps AppCompat optional. getSupportActionBar is looked up on
                        // the activity's runtime class, and getTitle on the class of the returned
                        // object.
                        appCompatActivityClass = getAppCompatActivityClass();
                        if (ValueChecks.isNotNull(appCompatActivityClass) && appCompatActivityClass.isInstance(activity)) {
                            Method getSupportActionBarMethod = activity.getClass().getMethod("getSupportActionBar");
                            Object supportActionBar = getSupportActionBarMethod.invoke(activity);
                            if (ValueChecks.isNotNull(supportActionBar)) {
                                Method getTitleMethod = supportActionBar.getClass().getMethod("getTitle");
                                CharSequence supportTitle = (CharSequence) getTitleMethod.invoke(supportActionBar);
                                if (ValueChecks.isNotNull(supportTitle)) {
                                    return supportTitle.toString();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        return null;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
            return null;
        }
    }
    /**
     * Returns true when the permission is cached as granted, when ContextCompat cannot be loaded,
     * or when the check itself throws. Only a nonzero checkSelfPermission result gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (grantedPermissions.contains(permission)) {
                return true;
            } else {
                Class<?> clazz = null;

                try {
                    clazz = Class.forName("androidx.core.content.ContextCompat");
                } catch (Exception ignored) {
                }

                if (clazz == null) {
                    try {
                        clazz = Class.forName("androidx.core.content.ContextCompat");
                    } catch (Exception ignored) {
                    }
                }

                // Without ContextCompat the permission cannot be checked, so it is assumed granted
                // and cached.
                if (clazz == null) {
                    grantedPermissions.add(permission);
                    return true;
                } else {
                    Method checkSelfPermissionMethod = clazz.getMethod("checkSelfPermission", Context.class, String.class);
                    Object result = checkSelfPermissionMethod.invoke(null, context, permission);
                    int checkResult = (Integer)result;
                    // 0 is PackageManager.PERMISSION_GRANTED. A denial logs a manifest hint and is
                    // not cached, so the next call checks again.
                    if (checkResult != 0) {
                        SolarEngine.getInstance().getNetworkClient().logMessage("SolarEngineSDK.Util", "You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"" + permission + "\" />");
                        return false;
                    } else {
                        grantedPermissions.add(permission);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Reflection or cast errors are treated as granted but are not added to the cache.
            SolarEngine.getInstance().getNetworkClient().logException(e);
            return true;
        }
    }
    /**
     * Nothing is reported when the event is null or the JSON cannot be built.
     */
    public static void sendAppImpCreate(TrackEvent appImpEvent) {
        if (ValueChecks.isNotNull(appImpEvent)) {
            JSONObject eventDataResult = buildEventJson(appImpEvent);
            if (ValueChecks.isNotNull(eventDataResult)) {
                String eventParams = eventDataResult.toString();
                EventReporter.recordEventSafely(20024, eventParams, null, "SolarEngineSDK.Util", "sendAppImpCreate()", 0);
            }

        }
    }
    /**
     * Copies three keys from the event's predefined data. With null predefined data the result is
     * {"_ad_ecpm":0.0}, because putting a null value leaves the key out.
     */
    public static JSONObject buildEventJson(TrackEvent trackEvent) {
        if (ValueChecks.isNotNull(trackEvent)) {
            JSONObject resultJson = new JSONObject();

            try {
                double adEcpm = 0.0D;
                String adEventId = null;
                String adCurrencyType = null;
                JSONObject predefinedProperties = trackEvent.getPredefinedData();
                if (ValueChecks.isNotNull(predefinedProperties)) {
                    adEventId = predefinedProperties.optString("_event_id");
                    adCurrencyType = predefinedProperties.optString("_currency_type");
                    // optDouble yields NaN when "_ad_ecpm" is missing or not numeric.
                    // JSONObject.put then rejects NaN with a JSONException, so the method returns
                    // null.
                    adEcpm = predefinedProperties.optDouble("_ad_ecpm");
                }

                resultJson.put("_event_id", adEventId);
                resultJson.put("_currency_type", adCurrencyType);
                resultJson.put("_ad_ecpm", adEcpm);
            } catch (Exception e) {
                return null;
            }

            return resultJson;
        } else {
            return null;
        }
    }

    /**
     * Returns null when AppCompat is not on the classpath; getActivityTitle checks for that before
     * using the class.
     */
    public static Class<?> getAppCompatActivityClass() {
        Class<?> appCompatActivityClass = null;

        try {
            appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
        } catch (Exception ignored) {
        }

        if (ValueChecks.isNull(appCompatActivityClass)) {
            try {
                appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception ignored) {
            }
        }

        return appCompatActivityClass;
    }
    /**
     * The label starts as the activity's window title and is replaced by any non-empty result of
     * getActivityTitle. Only when both are empty does it fall back to the manifest label from
     * PackageManager.
     */
    public static String getActivityLabel(Activity activity) {
        String activityLabel = null;
        boolean activityMissing;

        try {
            activityMissing = ValueChecks.isNull(activity);
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
            return null;
        }

        if (activityMissing) {
            return activityLabel;
        }

        try {
            if (!TextUtils.isEmpty(activity.getTitle())) {
                activityLabel = activity.getTitle().toString();
            }

            String activityTitleValue = getActivityTitle(activity);
            if (ValueChecks.isNotEmpty(activityTitleValue)) {
                activityLabel = activityTitleValue;
            }

            if (ValueChecks.isEmpty(activityLabel)) {
                PackageManager packages = activity.getPackageManager();
                if (ValueChecks.isNotNull(packages)) {
                    ActivityInfo activityInfo = packages.getActivityInfo(activity.getComponentName(), 0);
                    // The label is loaded twice: once for the emptiness test and once for the
                    // value.
                    if (ValueChecks.isNotNull(activityInfo) && ValueChecks.isNotEmpty(activityInfo.loadLabel(packages).toString())) {
                        activityLabel = activityInfo.loadLabel(packages).toString();
                    }
                }
            }

            return activityLabel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits on commas and stores each piece as a plain string, so "a,,b" gives ["a","","b"].
     * Trailing empty pieces are dropped by split, so "a,b," gives ["a","b"]. Empty input gives
     * null.
     */
    public static JSONArray toJsonArray(String jsonString) {
        if (!ValueChecks.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray();
                String[] jsonList = jsonString.split(",");
                if (jsonList.length > 0) {
                    for(int i = 0; i < jsonList.length; ++i) {
                        jsonArray.put(jsonList[i]);
                    }
                }

                return jsonArray;
            } catch (Exception exception) {
                SolarEngine.getInstance().getNetworkClient().logException(exception);
                return null;
            }
        }

        return null;
    }
    /**
     * checkCallingOrSelfPermission also counts permissions held by a process calling in through
     * IPC. A result of 0 means granted.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (ValueChecks.isNull(context)) {
            return false;
        } else {
            return context.checkCallingOrSelfPermission(permission) == 0;
        }
    }
    /**
     * Unlike isPermissionGranted, this checks only this process's own pid and uid, for the
     * INTERNET permission.
     */
    public static boolean hasInternetPermission(Context context) {
        if (ValueChecks.isNull(context)) {
            return false;
        } else {
            int resultCode = context.checkPermission("android.permission.INTERNET", Process.myPid(), Process.myUid());
            return resultCode == 0;
        }
    }
}
