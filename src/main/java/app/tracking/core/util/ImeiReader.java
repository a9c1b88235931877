/*
 * Looks up the device identifier for one SIM slot through the telephony system service, calling
 * getImei(int) by reflection rather than directly and returning the empty string when it cannot.
 */
package app.tracking.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ImeiReader {
    public static String getImei(Context context, int slotIndex) {
        if (ValueChecks.isNull(context)) return "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ValueChecks.isNotNull(telephony)) {
                Method method = telephony.getClass().getMethod("getImei", int.class);
                if (ValueChecks.isNotNull(method)) {
                    Object invoke = method.invoke(telephony, slotIndex);
                    return (String) invoke;
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
