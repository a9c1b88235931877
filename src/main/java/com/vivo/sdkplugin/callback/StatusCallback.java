/*
 * Turns a status callback into an integer code and dispatches it as a bridge event on DeviceInfo,
 * only when doExec is told the command succeeded. The code is parsed from one callback parameter,
 * with 103 and 104 as fallbacks.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class StatusCallback extends Callback {

    public StatusCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context context, boolean result) {
        if (result) {
            // 103: 未取得结果, 104: 解析失败
            int code = 103;
            try {
                String state = getParam(StringDecryptor.decrypt2(new byte[] {}, 139));
                String str = getParam(StringDecryptor.decrypt2(new byte[] {}, 247));
                String TAG = ByteStringDecoder.decode(new byte[] {}, 0);
                LOG.d(TAG, ByteStringDecoder.decode(new byte[] {}, 189) + state
                        + ByteStringDecoder.decode(new byte[] {}, 216) + str);
                // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text
                // such as "12a", and the catch turns that into 104.
                code = Integer.valueOf(str);
            } catch (Exception e) {
                code = 104;
                String TAG = ByteStringDecoder.decode(new byte[] {}, 87);
                LOG.e(TAG, StringDecryptor.decrypt2(new byte[] {}, 102) + e);
            } finally {
                // Placed in finally so each successful callback dispatches exactly one event, even
                // when parsing throws.
                DeviceInfo.getInstance().dispatchBridgeEvent(code);
            }
        }
    }

}
