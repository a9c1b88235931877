package analytics.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import java.math.BigDecimal;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 设备信息工具类
 * 获取屏幕、网络、资源相关数据
 */
public final class DeviceUtils {

    /**
     * 判断当前屏幕尺寸是否为 large 及以上
     */
    public static boolean isLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static double divide2(double d1, double d2, int scale) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal1.divide(bigDecimal2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 全屏(隐藏状态栏和导航栏)
     */
    public static void setImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * 返回当前网络类型描述，未连接时返回空串
     */
    public static String getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 5));
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                if (netInfo.getTypeName().toLowerCase().equals(StringDecoder.decode(new byte[]{}, 56))) {
                    return StringDecoder.decode(new byte[]{}, 90);
                }
                String defaultType = StringDecryptor.decrypt2(new byte[]{}, 130);
                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return StringDecoder.decode(new byte[]{}, 98);
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return StringDecoder.decode(new byte[]{}, 70);
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return StringDecoder.decode(new byte[]{}, 146);
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return StringDecoder.decode(new byte[]{}, 194);
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return StringDecryptor.decrypt2(new byte[]{}, 50);
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return StringDecoder.decode(new byte[]{}, 71);
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return StringDecoder.decode(new byte[]{}, 254);
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return StringDecryptor.decrypt2(new byte[]{}, 165);
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return StringDecryptor.decrypt2(new byte[]{}, 44);
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return StringDecryptor.decrypt2(new byte[]{}, 118);
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return StringDecryptor.decrypt2(new byte[]{}, 231);
                    default:
                        return defaultType;
                }
            }
        }
        return "";
    }

    public static int getResourceId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        PackageManager localPackageManager = context.getPackageManager();
        try {
            Resources localResources = localPackageManager.getResourcesForApplication(context.getPackageName());
            return localResources.getIdentifier(name, type, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.get(key) != null) {
                value = appInfo.metaData.get(key) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getDefaultResourceId(Context context) {
        int i = 0;
        if (context != null) {
            i = getResourceId(context, StringDecoder.decode(new byte[]{}, 143),
                    StringDecryptor.decrypt2(new byte[]{}, 246));
        }
        return i;
    }

}
