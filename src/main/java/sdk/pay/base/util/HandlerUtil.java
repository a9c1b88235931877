/*
 * Hands out the main-thread Handler held by analytics HandlerUtils.
 */
package sdk.pay.base.util;

import android.os.Handler;

import analytics.model.HandlerUtils;

public class HandlerUtil {

    public static Handler getMainHandler() {
        return HandlerUtils.getMainHandler();
    }
}
