/*
 * Callback that receives the pay details of an order as a VivoPayInfo.
 */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

public interface PayEventListener {
    void onPayInfo(VivoPayInfo payInfo);
}
