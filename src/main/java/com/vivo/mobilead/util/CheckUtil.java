package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// The network checks the SDK makes before a request.
public class CheckUtil {
    // True when requests must not go out: there is no network.
    public static boolean check(Context context) {
        return getNetType(context) == 0;
    }

    /**
     * Gives the same answer as check: requests are held back only with no network.
     */
    public static boolean shouldBlockRequest(Context context) {
        return check(context);
    }

    // 0 no network, 1 Wi-Fi, 2 mobile, 3 another kind.
    public static int getNetType(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
            return 3;
        } catch (Exception e) {
            return 0;
        }
    }

    // The network as the ad views ask for it: 100 Wi-Fi, 101 mobile, 102 another kind, 0 none.
    public static int getNetworkType(Context context) {
        int type = getNetType(context);
        // Maps 1..3 to 100..102 and leaves 0 as 0.
        return type == 0 ? 0 : 99 + type;
    }

    // 100 when the view's video can't be had at all here (no network), so its ad content is cleared.
    public static int getSceneType(Context context) {
        // Gives 100 only with no network; any connection gives 0.
        return getNetType(context) == 0 ? 100 : 0;
    }
}
