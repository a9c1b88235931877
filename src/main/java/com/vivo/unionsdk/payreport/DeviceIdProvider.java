/*
 * Assembles the common parameters sent with SDK report requests and sends them through
 * RequestSender. A caller goes reportEvent → putCommonParams → putDeviceIds, and the int type both
 * picks one of two request targets and is stored in the map. The singleton keeps the application
 * context, a lazily loaded UUID that persists across runs, and a handler on a background thread
 * that it starts itself. Device identifiers are added last, and only if the package and flag
 * checks in putDeviceIds pass.
 */
package com.vivo.unionsdk.payreport;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.config.OaidIdInfo;
import com.vivo.unionsdk.config.ConfigStore;
import com.vivo.unionsdk.dynamic.client.internal.ClientState;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.runtime.FeatureSwitch;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import sdk.security.codec.text.decoder.StringCipher;
import app.crypto.StringDecoder;

public class DeviceIdProvider {
    /**
     * Values that putDeviceIds compares with the package entry it reads from the map; a match
     * makes it return before it adds any identifier.
     */
    private static final List<String> blockedPackages = new ArrayList<String>() {
        {
            add(StringDecoder.decode(new byte[0], 177));
            add(StringCipher.decode(new byte[0], 136));
            add(StringCipher.decode(new byte[0], 150));
            add(StringCipher.decode(new byte[0], 117));
            add(StringDecoder.decode(new byte[0], 240));
            add(StringDecoder.decode(new byte[0], 11));
            add(StringCipher.decode(new byte[0], 97));
            add(StringDecoder.decode(new byte[0], 253));
            add(StringDecoder.decode(new byte[0], 116));
            add(StringCipher.decode(new byte[0], 181));
            add(StringDecoder.decode(new byte[0], 251));
            add(StringDecoder.decode(new byte[0], 12));
        }
    };
    private static DeviceIdProvider instance = null;
    private String cachedUuid;
    private Context context;
    private Handler handler;

    /**
     * The HandlerThread starts here and nothing in this class stops it, so getHandler always hands
     * out a live background looper.
     */
    private DeviceIdProvider(Context context) {
        this.context = context;
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[0], 35));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only the application context is kept, so the singleton holds no Activity; the context given
     * on the first call wins, and later contexts are ignored.
     */
    public static synchronized DeviceIdProvider getInstance(Context context) {
        DeviceIdProvider deviceIdProvider;
        synchronized (DeviceIdProvider.class) {
            if (instance == null) {
                instance = new DeviceIdProvider(context.getApplicationContext());
            }
            deviceIdProvider = instance;
        }
        return deviceIdProvider;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Type 0 sends to one target and any other value to the other; params is filled in place
     * before sending, so the caller's map ends up holding every common field.
     */
    public static void reportEvent(HashMap<String, String> params, Context context, int type, String entryKey, String packageName, String version, boolean includeChannelInfo) {
        putCommonParams(params, context, type, entryKey, packageName, version, includeChannelInfo);
        RequestSender.sendRequest(type == 0 ? StringCipher.decode(new byte[0], 47) : StringCipher.decode(new byte[0], 34), params, null, null);
    }

    /**
     * The UUID comes from memory first, then from ChannelStore; only when both are empty is a
     * random one made and saved, so later runs reuse it.
     */
    public String getUuid() {
        if (TextUtils.isEmpty(this.cachedUuid)) {
            this.cachedUuid = ChannelStore.getInstance(this.context).getStoredUuid();
            if (TextUtils.isEmpty(this.cachedUuid)) {
                this.cachedUuid = UUID.randomUUID().toString();
                ChannelStore.getInstance(this.context).saveUuid(this.cachedUuid);
            }
        }
        return this.cachedUuid;
    }

    private static void putCommonParams(HashMap<String, String> params, Context context, int type, String entryKey, String packageName, String version, boolean includeChannelInfo) {
        if (params == null) {
            params = new HashMap<>();
        }
        // With no package given, the entry found for entryKey supplies both package and version
        // and replaces the version passed in; with no entry, the current package is used and the
        // given version is kept.
        if (TextUtils.isEmpty(packageName)) {
            CallParams findEntry = PluginManager.getInstance().findEntry(entryKey);
            if (findEntry != null) {
                version = findEntry.getVersion();
                packageName = findEntry.getPackageName();
            } else {
                packageName = PluginManager.getInstance().getCurrentPackage();
            }
        }
        params.put(StringCipher.decode(new byte[0], 223), Device.getProductName());
        params.put(StringCipher.decode(new byte[0], 57), getInstance(context).getUuid());
        // The current time goes in twice, as epoch millis and as Date.toString(); a failure in the
        // second is only logged, so reporting still goes on.
        params.put(StringDecoder.decode(new byte[0], 166), String.valueOf(System.currentTimeMillis()));
        String dateKey = StringCipher.decode(new byte[0], 251);
        try {
            params.put(dateKey, String.valueOf(new Date(System.currentTimeMillis())));
        } catch (Throwable th) {
            LOG.i(StringCipher.decode(new byte[0], 10), th.toString());
        }
        params.put(StringDecoder.decode(new byte[0], 123), Helpers.formatPackageVersion(context));
        params.put(StringCipher.decode(new byte[0], 242), String.valueOf(type));
        params.put(StringCipher.decode(new byte[0], 79), entryKey);
        params.put(StringDecoder.decode(new byte[0], 32), StringDecoder.decode(new byte[0], 183));
        params.put(StringDecoder.decode(new byte[0], 244), packageName);
        params.put(StringCipher.decode(new byte[0], 216), version);
        // The version code of one named app is added only while the feature switch is on.
        if (FeatureSwitch.getInstance().isEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[0], 61)));
            params.put(StringCipher.decode(new byte[0], 140), sb.toString());
        }
        params.put(StringDecoder.decode(new byte[0], 154), String.valueOf(Build.VERSION.SDK_INT));
        StringBuilder sb2 = new StringBuilder();
        sb2.append(StringCipher.decode(new byte[0], 45));
        sb2.append(ClientState.getInstance().getVersion());
        params.put(StringCipher.decode(new byte[0], 112), sb2.toString());
        // Channel info is added only when the caller asks for it.
        if (includeChannelInfo) {
            params.put(StringCipher.decode(new byte[0], 207), ChannelInfoManager.getInstance().getChannelInfo());
        }
        // Device ids come last, so putDeviceIds can read package and flag entries already in the
        // map.
        putDeviceIds(params, context);
    }

    public static void putDeviceIds(HashMap<String, String> params, Context context) {
        String packageName = params.get(StringCipher.decode(new byte[0], 155));
        if (!TextUtils.isEmpty(packageName) && blockedPackages.contains(packageName)) {
            LOG.i(StringDecoder.decode(new byte[0], 89), StringCipher.decode(new byte[0], 41));
            return;
        }
        // A package equal to either of the two compared values gets no identifiers unless this
        // flag entry is non-empty.
        String flagValue = params.get(StringDecoder.decode(new byte[0], 47));
        if ((TextUtils.equals(packageName, StringCipher.decode(new byte[0], 242)) || TextUtils.equals(packageName, StringDecoder.decode(new byte[0], 41))) && TextUtils.isEmpty(flagValue)) {
            LOG.i(StringDecoder.decode(new byte[0], 176), StringDecoder.decode(new byte[0], 204));
            return;
        }
        // API 28 is Android 9; on older releases no VAID or OAID entry is written at all.
        if (Build.VERSION.SDK_INT >= 28) {
            IdInfo deviceAvalidIds = Device.getDeviceAvalidIds(context);
            if (deviceAvalidIds != null) {
                String vaid = deviceAvalidIds.getVaid();
                params.put(StringDecoder.decode(new byte[0], 7), vaid);
                // Only an OaidIdInfo carries an OAID; otherwise, or when it is empty, the value
                // saved in ConfigStore is used, with "" as the last fallback.
                String oaid = deviceAvalidIds instanceof OaidIdInfo ? ((OaidIdInfo) deviceAvalidIds).getOaid() : "";
                if (TextUtils.isEmpty(oaid)) {
                    oaid = new ConfigStore(context).getString(StringCipher.decode(new byte[0], 198), "");
                }
                params.put(StringDecoder.decode(new byte[0], 241), oaid);
            } else {
                params.put(StringDecoder.decode(new byte[0], 219), "");
                params.put(StringCipher.decode(new byte[0], 167), "");
            }
        }
        // IMEI is read only when the stored preference is true and the device runs below API 29
        // (Android 10), where apps lose normal access to it.
        if (context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringCipher.decode(new byte[0], 140), false) && Build.VERSION.SDK_INT < 29) {
            params.put(StringCipher.decode(new byte[0], 250), Device.getImei(context));
        }
    }
}
