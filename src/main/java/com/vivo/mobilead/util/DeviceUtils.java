/*
 * Collects device and host-app facts into static fields and answers queries about screen size,
 * density, orientation, view positions, battery level, boot time and window display state. init
 * fills the screen metrics, the physical diagonal in inches and the pixels per inch, and, through
 * the nested AppInfo, the package's version and install times. The getters for ppi, package name
 * and version only read what init or the setters stored, so until then they return 0, an empty
 * string, -1 and "0". Screen metrics come from the context held by AppManager, with a 1080 by 1920
 * screen at density 3 as the fallback. The reflective and shell-command paths catch their failures
 * and turn them into fallback values.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppManager;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceUtils {

    /**
     * Smaller and larger of the display's pixel width and height, so the pair stays the same in
     * either orientation; written only by updateScreenMetrics.
     */
    private static int shortSide;
    private static int longSide;
    private static float density;
    /**
     * Set to true only after a read gave positive sides and density; nothing in this class sets it
     * back to false, so once ready, getDensity stops re-reading.
     */
    private static boolean screenInfoReady = false;
    /**
     * Diagonal in inches from calculateScreenInches, or 5 when init fails.
     */
    private static double screenInches;
    /**
     * Pixels per inch along the diagonal, computed by init; 0 before that.
     */
    private static long ppi;
    private static int versionCode = -1;
    private static String packageName = "";
    private static String versionName = "0";

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * getLocationOnScreen fills index 0 with x and index 1 with y, so this is the view's top edge
     * in screen coordinates.
     */
    public static int getViewScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static float getDensity() {
        // Re-reads on every call until a read succeeds: the no-context fallback sets density to
        // 3.0 but leaves screenInfoReady false, so the next call tries again.
        if (density <= 0 || !screenInfoReady) {
            updateScreenMetrics();
        }
        return density;
    }

    public static void init(Context context) {
        try {
            // Must run before the diagonal math, which needs shortSide and longSide filled in.
            updateScreenMetrics();

            screenInches = calculateScreenInches();

            // Example: 1080 by 2400 pixels on a 6.5 inch screen gives a diagonal of about 2631.8
            // pixels, divided by 6.5 is about 404.9, rounded to 405 ppi.
            double screenDiagonal = Math.sqrt(Math.pow(shortSide, 2) + Math.pow(longSide, 2));
            ppi = Math.round(screenDiagonal / screenInches);
            String brand = Build.MANUFACTURER;
            // Stores versionCode, versionName and the install times in AppInfo; this must stay
            // inside the try so a failure here is caught.
            AppInfo.loadPackageInfo(context);
            packageName = context.getPackageName();

        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(
                    StringDecryptor.decrypt2(
                            new byte[]{}
                            , 82
                    ),
                    StringDecoder.decode(new byte[]{}, 187),
                    e
            );
            // Any step that throws skips the steps after it; ppi keeps the value it had, which is
            // 0 if the failure came first.
            screenInches = 5;
        }
    }

    public static int getStatusBarHeight() {
        return DisplayUtils.getScreenWidth(AppManager.getInstance().getContext());
    }

    public static long getPpi() {
        return ppi;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Divides the real display size in pixels, system bars included, by the physical dots per inch
     * on each axis and combines the two with Pythagoras. Example: 1080 and 2400 pixels at 420 dpi
     * give 2.571 and 5.714 inches, so the diagonal is about 6.27. getRealSize needs API 17, which
     * is why older levels, a missing context or any error return 5.
     */
    private static double calculateScreenInches() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = AppManager.getInstance().getContext();
            if (context != null) {
                try {
                    WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 122));
                    Point realSize = new Point();
                    wm.getDefaultDisplay().getRealSize(realSize);
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    return Math.sqrt(Math.pow(realSize.x / dm.xdpi, 2) + Math.pow(realSize.y / dm.ydpi, 2));
                } catch (Exception e) {
                    String msg = "" + e.getMessage();
                    VOpenLog.w(StringDecoder.decode(new byte[]{}, 232), msg);
                    return 5;
                }
            }
            return 5;
        } else {
            return 5;
        }
    }

    // Joins the first output lines of two shell commands, on vivo phones only.
    public static String getVivoVersion() {
        if (SystemUtils.isVivoPhone()) {
            String secondLine = readSecondCommandLine();
            String firstLine = readFirstCommandLine();
            // The second command's line goes first; if either command printed nothing, readLine
            // gave null and the concatenation contains the text "null".
            return secondLine + firstLine;
        }
        return "";
    }

    @Nullable
    private static String readFirstCommandLine() {
        String line = "";
        BufferedReader reader = null;

        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(new byte[]{}, 165));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
            reader.close();
        } catch (Exception e) {
            line = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
            }

        }

        return line;
    }

    @Nullable
    private static String readSecondCommandLine() {
        String line = "";
        BufferedReader reader = null;

        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(new byte[]{}, 73));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
            reader.close();
        } catch (Exception e) {
            line = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
            }

        }

        return line;
    }

    /**
     * Reads the current display metrics into the static fields. Sorting width and height makes the
     * result independent of rotation: a landscape reading of 2400 by 1080 still gives shortSide
     * 1080 and longSide 2400.
     */
    private static void updateScreenMetrics() {
        try {
            if (AppManager.getInstance().getContext() == null) {
                shortSide = 1080;
                longSide = 1920;
                density = 3.0f;
                // The early return also skips the log at the end of the method.
                return;
            }
            int currentWidthPixels = AppManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
            int currentHeightPixels = AppManager.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;

            if (currentHeightPixels < currentWidthPixels) {
                shortSide = currentHeightPixels;
                longSide = currentWidthPixels;
            }else {
                shortSide = currentWidthPixels;
                longSide = currentHeightPixels;
            }
            density = AppManager.getInstance().getContext().getResources().getDisplayMetrics().density;
            // A zero side or density keeps the flag false, so the next getDensity call retries.
            if (shortSide > 0 && longSide > 0 && density > 0) {
                screenInfoReady = true;
            }
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 114), StringDecryptor.decrypt2(new byte[]{}, 239), e);
            // Same fallback as the no-context case, but the log below still runs.
            shortSide = 1080;
            longSide = 1920;
            density = 3.0f;
        }

        String msg = StringDecryptor.decrypt2(new byte[]{}, 44) + shortSide + StringDecoder.decode(new byte[]{}, 60) + longSide + StringDecoder.decode(new byte[]{}, 104) + density;
        LogUtil.logVerbose(StringDecryptor.decrypt2(new byte[]{}, 231), msg);
    }

    /**
     * Returns its argument so AppInfo can store and assign in one expression.
     */
    public static int setVersionCode(int versionCode) {
        DeviceUtils.versionCode = versionCode;
        return versionCode;
    }

    /**
     * Right and bottom edges of the view's visible part in global coordinates, as filled in by
     * getGlobalVisibleRect.
     */
    public static int[] getGlobalVisibleCorner(View view) {
        Rect globalVisibleRect = new Rect();
        view.getGlobalVisibleRect(globalVisibleRect);
        return new int[]{globalVisibleRect.right, globalVisibleRect.bottom};
    }

    /**
     * A missing context, resources or configuration gives false instead of throwing; square and
     * undefined orientations also give false.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return false;
            } else {
                Configuration config = resources.getConfiguration();
                if (config == null) {
                    return false;
                } else {
                    return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }
    }

    public static String setVersionName(String versionName) {
        DeviceUtils.versionName = versionName;
        return versionName;
    }

    public static long getElapsedRealtime() {
        // Milliseconds since boot, counting deep sleep, and unaffected by changes to the wall
        // clock.
        return SystemClock.elapsedRealtime();
    }

    // When the device booted (ms since the epoch).
    public static long getBootTime() {
        // The two clocks are read at slightly different moments, and the wall clock can be changed
        // by the user, so the result can move between calls.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static int getNavigationBarHeight() {
        return DisplayUtils.getSystemDimensionPixelSize(AppManager.getInstance().getContext());
    }

    public static int[] getViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Reads one fixed integer system setting; returns -1 when it is absent or the read throws. The
     * context must not be null, since getContentResolver runs outside the try.
     */
    public static int getSettingInt(Context context) {
        ContentResolver cr = context.getContentResolver();
        int type = -1;

        try {
            type = Settings.System.getInt(cr, StringDecryptor.decrypt2(new byte[]{}, 47));
        } catch (Exception e) {
        }

        return type;
    }

    /**
     * Current pixel width, which follows the orientation unlike shortSide; each missing link in
     * the chain returns DisplayUtils.dpToPx(context, 1080) instead.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return DisplayUtils.dpToPx(context, 1080.0f);
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return DisplayUtils.dpToPx(context, 1080.0f);
            } else {
                DisplayMetrics dm = resources.getDisplayMetrics();
                if (dm == null) {
                    return DisplayUtils.dpToPx(context, 1080.0f);
                } else {
                    Configuration config = resources.getConfiguration();
                    if (config == null) {
                        return DisplayUtils.dpToPx(context, 1080.0f);
                    } else {
                        return dm.widthPixels;
                    }
                }
            }
        }
    }

    /**
     * From API 21, asks BatteryManager for BATTERY_PROPERTY_CAPACITY, the charge level in percent,
     * and returns it as text; "-1" if the service is missing. Below API 21 or on an exception, a
     * fixed fallback string is returned.
     */
    public static String getBatteryCapacity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 29));
                int value = -1;
                if (mBatteryManager != null) {
                    value = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                }

                return String.valueOf(value);
            } catch (Exception e) {
                String msg = "" + e.getMessage();
                VOpenLog.w(StringDecryptor.decrypt2(new byte[]{}, 92), msg);
            }
        }

        return StringDecoder.decode(new byte[]{}, 78);
    }

    /**
     * Mirror of getScreenWidth for the current pixel height.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return DisplayUtils.dpToPx(context, 1080.0f);
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return DisplayUtils.dpToPx(context, 1080.0f);
            } else {
                DisplayMetrics dm = resources.getDisplayMetrics();
                if (dm == null) {
                    return DisplayUtils.dpToPx(context, 1080.0f);
                } else {
                    Configuration config = resources.getConfiguration();
                    if (config == null) {
                        return DisplayUtils.dpToPx(context, 1080.0f);
                    } else {
                        return dm.heightPixels;
                    }
                }
            }
        }
    }

    // Queries a display feature through reflection, in a different way per API level.
    public static boolean isFullScreen(Activity activity) {
        // Starts at true and every failure sets false, so the result is true only when the query
        // answers true on API 28 and up, or returns the integer 2 below API 28.
        boolean isFullScreen = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//30版本
                Window window = activity.getWindow();
                try {
                    Method method = null;
                    Class<?> with = window.getClass();
                    // Looks for a method with a fixed name among those declared by the window
                    // class's direct superclass; if several match, the last one found wins.
                    if (with != null && with.getSuperclass() != null) {
                        Method[] methods = with.getSuperclass().getDeclaredMethods();
                        for (Method method2 : methods) {
                            if (method2 != null && StringDecryptor.decrypt2(new byte[]{}, 108).equals(method2.getName())) {
                                method = method2;
                            }
                        }
                    }
                    if (method == null) {
                        LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 117));
                        isFullScreen = false;
                    } else {
                        Object view = method.invoke(window);
                        if (view != null) {
                            Method[] viewMethod = view.getClass().getDeclaredMethods();
                            for (Method method2 : viewMethod) {
                                if (method2 != null && StringDecryptor.decrypt2(new byte[]{}, 114).equals(method2.getName())) {
                                    method = method2;
                                }
                            }
                            // Unboxing a null or non-Boolean result throws, which the catch below
                            // turns into false.
                            isFullScreen = (boolean) method.invoke(view);
                        } else {
                            isFullScreen = false;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logErrorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 183), e);
                    isFullScreen = false;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//28版本
                // invokeReflective returns null on any failure, which is reported here as false.
                Object obj1 = invokeReflective(activity, StringDecoder.decode(new byte[]{}, 226), StringDecryptor.decrypt2(new byte[]{}, 118));
                if (obj1 != null) {
                    isFullScreen = (boolean) obj1;

                } else {
                    isFullScreen = false;
                }
            } else {
                Object obj1 = invokeReflective(activity, StringDecryptor.decrypt2(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 205));
                // The cast unboxes an Integer; any other result type throws ClassCastException,
                // which the outer catch turns into false.
                if (obj1 == null || (int) obj1 != 2) {
                    isFullScreen = false;
                }
            }
        } catch (Throwable t) {
            isFullScreen = false;
        }
        String msg = StringDecoder.decode(new byte[]{}, 36) + isFullScreen;
        LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 172), msg);
        return isFullScreen;
    }

    public static int getScreenWidthPixelsPlaceholder() {
        return DisplayUtils.getScreenHeight(AppManager.getInstance().getContext());
    }

    /**
     * Loads the class by name, finds a public no-argument method, including inherited ones, and
     * invokes it on obj. A missing class or method, or an obj of another type, lands in the catch
     * and returns null.
     */
    private static Object invokeReflective(Object obj, String clzName, String methodName) {
        try {
            Class<?> clazz = Class.forName(clzName);
            Method method = clazz.getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(obj);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        return null;
    }

    /**
     * Holds the install and update times; the version code and name go to the outer class's
     * fields.
     */
    public static class AppInfo {

        /**
         * Volatile, so threads that read these see the values written by loadPackageInfo; both
         * stay 0 until it succeeds.
         */
        private static volatile long firstInstallTime;
        private static volatile long lastUpdateTime;

        /**
         * Reads this app's own PackageInfo with no extra flags. On failure it only logs, so the
         * fields keep their previous values.
         */
        public static void loadPackageInfo(Context ctx) {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
                    if (packageInfo != null) {
                        versionCode = setVersionCode(packageInfo.versionCode);
                        versionName = setVersionName(packageInfo.versionName);
                        firstInstallTime = packageInfo.firstInstallTime;
                        lastUpdateTime = packageInfo.lastUpdateTime;
                    }
                } catch (Exception e) {
                    String msg = StringDecoder.decode(new byte[]{}, 157) + e;
                    LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 155), msg);
                }

            }
        }

        public static long getLastUpdateTime() {
            return lastUpdateTime;
        }

        /**
         * Delegates so both classes read the same version fields.
         */
        public static int getVersionCode() {
            return DeviceUtils.getVersionCode();
        }

        public static String getVersionName() {
            return DeviceUtils.getVersionName();
        }

        public static long getFirstInstallTime() {
            return firstInstallTime;
        }
    }
}
