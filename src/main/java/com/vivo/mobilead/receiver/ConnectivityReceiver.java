/*
 * Waits for a connectivity broadcast that reports a non-zero network type, then refreshes and
 * re-requests parameters through ParamManager. After that first success, this receiver instance
 * ignores any further broadcasts.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Set per receiver instance and never reset, so a second registered instance would act again.
     */
    private boolean handled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug(StringDecryptor.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 22));
        if (handled) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 186), StringDecryptor.decode(new byte[]{}, 148));
            return;
        }
        // Reads the type from the AppManager context, not from the context passed in.
        int netType = CheckUtil.getNetType(AppManager.getInstance().getContext());
        // A zero type leaves handled false, so the next broadcast tries again.
        if (netType != 0) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 4), StringDecoder.decode(new byte[]{}, 197));
            handled = true;
            // Refresh runs before the request.
            ParamManager.getInstance().refreshParams();
            ParamManager.getInstance().requestParams();
        }
    }
}
