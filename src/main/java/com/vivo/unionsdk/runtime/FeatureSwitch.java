/*
 * Holds process-wide SDK state: an enabled switch, a mode and a channel. reportLaunch forces the
 * switch on, tries a plugin launch on the current channel and sends one of two PayReporter events.
 * It refreshes the device session only when no launch happened, then calls init. init records a
 * product-name flag once the config refresh reports an update, and starts an update check for
 * third-party apps when Helpers.isVivoMobile() is false, a cached switch matches and the API level
 * reaches a configured minimum.
 */
package com.vivo.unionsdk.runtime;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.plugin.model.update.UpdateChecker;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class FeatureSwitch {
    private boolean enabled = true;
    /**
     * Changed only by setMode while enabled is false; sent in the event for the non-launched path.
     */
    private int mode = 1;
    /**
     * Used for the launch attempt and the non-launched event; setEnabled keeps it when passed -1.
     */
    private int channel = 1;

    public static class InstanceHolder {
        public static final FeatureSwitch INSTANCE = new FeatureSwitch();
    }

    public static FeatureSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The config key depends on Helpers.isVivoMobile(). Inside the refresh callback the flag is
     * true only when the configured value is non-empty and contains a decoded marker or the device
     * product name. It is stored in ChannelStore under that same key, and only after the fetch
     * reports an update.
     */
    private void checkProductName(Context context) {
        final String productKey = Helpers.isVivoMobile() ? StringDecryptor.decrypt(new byte[0], 68) : StringDecoder.decode(new byte[0], 154);
        CacheManager.getInstance().fetchConfig(context.getPackageName(), new CacheManager.RefreshCallback() {
            @Override
            public void onUpdated() {
                String name = CacheManager.getInstance().getConfig(productKey, "");
                boolean configuredVivo = !TextUtils.isEmpty(name) && (name.contains(StringDecoder.decode(new byte[0], 153)) || name.contains(Device.getProductName()));
                ChannelStore.getInstance(context).setBoolean(productKey, configuredVivo);
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A channel of -1 updates the switch but leaves the current channel.
     */
    public void setEnabled(boolean enabled, int channel) {
        this.enabled = enabled;
        if (channel != -1) {
            this.channel = channel;
        }
    }

    public void init(Context context) {
        // A null context logs and returns before the product-name check and the update check.
        if (context == null) {
            LOG.e(StringDecryptor.decrypt(new byte[0], 21), StringDecryptor.decrypt(new byte[0], 72));
            return;
        }
        checkProductName(context);
        // This local shadows the field, so the cached switch affects only the update check and
        // never isEnabled.
        boolean enabled = TextUtils.equals(CacheManager.getInstance().getConfig(StringDecryptor.decrypt(new byte[0], 58), StringDecoder.decode(new byte[0], 169)), StringDecoder.decode(new byte[0], 114));
        // 23 is both the config default and the fallback given to stringToInt. A configured 26 on
        // an API 24 device skips the update check.
        int api = Helpers.stringToInt(CacheManager.getInstance().getConfig(StringDecoder.decode(new byte[0], 75), String.valueOf(23)), 23);
        if (Helpers.isThirdApp() && enabled && Build.VERSION.SDK_INT >= api && !Helpers.isVivoMobile()) {
            UpdateChecker.checkUpdate(context);
        }
        LOG.d(StringDecoder.decode(new byte[0], 49), StringDecoder.decode(new byte[0], 28) + Helpers.isVivoMobile());
    }

    public void reportLaunch(Context context) {
        // Forced on before launching, so a later setMode call leaves mode unchanged.
        enabled = true;
        Context applicationContext = context.getApplicationContext();
        boolean launched = PluginConfigManager.getInstance().launchIfAvailable(context, channel);
        if (launched) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(new byte[0], 132), String.valueOf(System.currentTimeMillis()));
            params.put(StringDecryptor.decrypt(new byte[0], 199), StringDecoder.decode(new byte[0], 93));
            params.put(StringDecoder.decode(new byte[0], 90), StringDecryptor.decrypt(new byte[0], 115));
            // The launched event passes channel 1 and the application context, while the other
            // path passes the channel field and the given context.
            PayReporter.sendEvent(params, applicationContext, 1, applicationContext.getPackageName(), null);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[0], 209), StringDecryptor.decrypt(new byte[0], 63));
            params.put(StringDecoder.decode(new byte[0], 3), String.valueOf(mode));
            PayReporter.sendEvent(params, context, channel, context.getPackageName(), null);
        }
        if (!launched) {
            DeviceInfo.getInstance().refreshSessionIfActive();
        }
        LOG.d(StringDecoder.decode(new byte[0], 120), StringDecryptor.decrypt(new byte[0], 140));
        // Runs last, so each reportLaunch also repeats the config-driven checks in init.
        init(context);
    }

    public void setMode(int mode) {
        if (enabled) {
            return;
        }
        this.mode = mode;
    }
}
