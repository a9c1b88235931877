/*
 * Builds a VivoPayInfo from the named parameters of a command callback and hands it to the
 * DeviceInfo singleton. doExec drives the flow by calling buildPayInfo and forwarding whatever it
 * returns. buildPayInfo first logs one gate parameter and compares it with an expected value. On a
 * mismatch it returns null, so the value forwarded can be null. Otherwise each callback parameter
 * is copied into its builder field before build is called.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class PayCallback extends Callback {

    public PayCallback() {
        super(50203);
    }

    /**
     * Returns either null or a built pay info. getParam results go to the builder unchanged, so a
     * missing parameter reaches the builder as returned.
     */
    private VivoPayInfo buildPayInfo() {
        String result = getParam(ByteStringDecoder.decode(new byte[] {}, 9));
        String message = StringDecryptor.decrypt2(new byte[] {}, 232)
                + result;
        String TAG = ByteStringDecoder.decode(new byte[] {}, 226);
        LOG.d(TAG, message);
        // 参数不匹配时不构建支付信息
        if (!TextUtils.equals(result, StringDecryptor.decrypt2(new byte[] {}, 3))) {
            return null;
        }
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();

        builder.setAppId(getParam(ByteStringDecoder.decode(new byte[] {}, 176)));
        builder.setCpOrderNo(getParam(StringDecryptor.decrypt2(new byte[] {}, 107)));
        builder.setProductName(getParam(StringDecryptor.decrypt2(new byte[] {}, 27)));
        builder.setProductDesc(getParam(ByteStringDecoder.decode(new byte[] {}, 88)));
        builder.setOrderAmount(getParam(ByteStringDecoder.decode(new byte[] {}, 91)));
        builder.setVivoSignature(getParam(StringDecryptor.decrypt2(new byte[] {}, 239)));
        builder.setExtUid(getParam(ByteStringDecoder.decode(new byte[] {}, 97)));
        builder.setNotifyUrl(getParam(StringDecryptor.decrypt2(new byte[] {}, 55)));
        builder.setExpireTime(getParam(StringDecryptor.decrypt2(new byte[] {}, 245)));

        // 扩展参数
        builder.appendExtParams(ByteStringDecoder.decode(new byte[] {}, 139), StringDecryptor.decrypt2(new byte[] {}, 164));
        String ext = getParam(StringDecryptor.decrypt2(new byte[] {}, 25));
        builder.appendExtParams(ByteStringDecoder.decode(new byte[] {}, 193), ext);

        builder.setExtInfo(getParam(StringDecryptor.decrypt2(new byte[] {}, 9)));
        return builder.build();
    }

    @Override
    public void doExec(Context context, boolean result) {
        VivoPayInfo payInfo = buildPayInfo();
        // Receives null when the gate check fails. The context and result arguments are not used
        // on this path.
        DeviceInfo.getInstance().forwardPayInfo(payInfo);
    }
}
