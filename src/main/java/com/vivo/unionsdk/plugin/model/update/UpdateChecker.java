/*
 * Runs an update check through UpdateRequest. When an UpdateInfo arrives and the device is on
 * Wi-Fi, it passes the info through handleUpdate and applyUpdate to
 * PluginInstaller.downloadAndInstall. On any other connection the offered update is logged and
 * dropped. Nothing in this class retries the check or queues the update for later.
 */
package com.vivo.unionsdk.plugin.model.update;

import android.content.Context;

import com.vivo.unionsdk.plugin.model.update.entity.UpdateInfo;
import com.vivo.unionsdk.plugin.install.PluginInstaller;
import com.vivo.unionsdk.plugin.install.UpdateRequest;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class UpdateChecker {

    public static void handleUpdate(Context context, UpdateInfo info) {
        applyUpdate(context, info);
    }

    private static void applyUpdate(Context context, UpdateInfo info) {
        PluginInstaller.downloadAndInstall(context, info);
    }

    /**
     * The context is final because it is captured by the callback and used later, both for the
     * Wi-Fi check and for the install.
     */
    public static void checkUpdate(final Context context){
        UpdateRequest.requestUpdate(context, new UpdateRequest.UpdateCallback() {
            @Override
            public void onUpdate(UpdateInfo info) {

                if(info == null){
                    LOG.d(StringDecryptor.decrypt2(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 19));
                    return;
                }

                String msg = StringDecoder.decode(new byte[]{}, 143) + info.name;
                LOG.d(StringDecryptor.decrypt2(new byte[]{}, 102), msg);

                // Connectivity is checked when the reply arrives, not when the request was made,
                // so a switch from Wi-Fi in between skips the install.
                if (NetworkUnit.isWifiConnected(context)) {
                    LOG.d(StringDecoder.decode(new byte[]{}, 243), StringDecryptor.decrypt2(new byte[]{}, 49));

                    handleUpdate(context, info);
                }
            }
        });
    }
}
