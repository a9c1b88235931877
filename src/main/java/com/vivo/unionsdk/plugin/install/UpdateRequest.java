/*
 * Collects device and installed-plugin details into request parameters and sends them through
 * RequestSender, together with a parser and a result callback. The parser turns the JSON reply
 * into an UpdateInfo. The success handler casts the result back to UpdateInfo and forwards it to
 * the caller's UpdateCallback only if three checks pass: the offered version is newer than the
 * installed one, the plugin name is not blocked, and the updatable flag is set. A failed request
 * and every rejected reply are only logged, so the caller's callback is never invoked for them.
 */
package com.vivo.unionsdk.plugin.install;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.payreport.DeviceIdProvider;
import com.vivo.unionsdk.plugin.model.InstalledPluginStore;
import com.vivo.unionsdk.plugin.model.update.entity.UpdateInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class UpdateRequest {

    public interface UpdateCallback{
        void onUpdate(UpdateInfo info);
    }

    /**
     * The callback is invoked at most once per call, and only from the success path below; the
     * caller gets no signal when the check fails or is rejected.
     */
    public static void requestUpdate(final Context context, final UpdateCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String deviceId = DeviceIdProvider.getInstance(context).getUuid();
        params.put(StringDecoder.decode(new byte[]{}, 148), deviceId);
        String product = Device.getProductName();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 177), product);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 131), StringDecryptor.decrypt2(new byte[]{}, 127));
        String release = Build.VERSION.RELEASE;
        params.put(StringDecryptor.decrypt2(new byte[]{}, 90), release);
        String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 44), sdkInt);
        String connectionType = NetworkUnit.getConnectionType(context);
        params.put(StringDecoder.decode(new byte[]{}, 23), connectionType);
        // The version value sent here is a fixed constant rather than one read from the package at
        // runtime.
        String versionName = String.valueOf(4771);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 161), versionName);
        // The installed plugin is read once and kept final, so the reply handler compares against
        // the version recorded when the request was built, not a later one.
        final com.vivo.unionsdk.plugin.model.PluginInfo installed = InstalledPluginStore.getInstance(context).getPluginInfo();
        // With no recorded plugin, 0 is sent as the installed version code.
        String versionCode = String.valueOf(installed == null ? 0 : installed.versionCode);
        params.put(StringDecoder.decode(new byte[]{}, 143), versionCode);

        DataLoadCallback dataLoadCallback = new DataLoadCallback() {
            @Override
            public void onDataLoadFailed(LoadError error) {

                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 201), StringDecryptor.decrypt2(new byte[]{}, 175));
            }

            @Override
            public void onDataLoadSucceeded(DataModel dataModel) {
                UpdateInfo pluginInfo = (UpdateInfo) dataModel;

                // With no installed plugin, the version check is skipped entirely and any offered
                // version goes on to the block check.
                if(installed != null){
                    // An equal version is also rejected: installed 12 with offered 12 returns
                    // here, while offered 13 continues to the block check.
                    if(installed.versionCode >= pluginInfo.versionCode){
                        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 49), StringDecryptor.decrypt2(new byte[]{}, 175));
                        return;
                    }
                }

                // The block list is keyed by the name parsed from the reply, so an update whose
                // name field is missing is looked up under whatever JsonParser returned for it.
                boolean blocked = InstalledPluginStore.getInstance(context).isBlocked(pluginInfo.name);

                if(blocked){
                    String msg = StringDecoder.decode(new byte[]{}, 104) + pluginInfo.name;
                    LOG.d(StringDecryptor.decrypt2(new byte[]{}, 110), msg);
                    return;
                }

                if(pluginInfo.updatable){
                    callback.onUpdate(pluginInfo);
                } else {
                    LOG.d(StringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 118));
                }
            }
        };

        DataParser dataParser = new DataParser() {
            @Override
            public DataModel parseData(JSONObject jsonObject) {
                UpdateInfo pluginInfo = new UpdateInfo();

                // A null JSON object still yields an UpdateInfo, with updatable set to false so
                // that it can never reach the callback.
                if(jsonObject == null){
                    pluginInfo.updatable = false;
                    return pluginInfo;
                }

                pluginInfo.updatable = JsonParser.getBoolean(jsonObject, StringDecryptor.decrypt2(new byte[]{}, 32));
                pluginInfo.name = JsonParser.getString(jsonObject, StringDecoder.decode(new byte[]{}, 184));
                pluginInfo.versionCode = JsonParser.getInt(jsonObject, StringDecoder.decode(new byte[]{}, 37));
                pluginInfo.downloadUrl = JsonParser.getString(jsonObject, StringDecoder.decode(new byte[]{}, 44));
                // The value is read but not kept.
                JsonParser.getLong(jsonObject, StringDecryptor.decrypt2(new byte[]{}, 143));
                // The checksum is copied as a string here, and it is checked nowhere in this
                // class.
                pluginInfo.checksum = JsonParser.getString(jsonObject, StringDecoder.decode(new byte[]{}, 127));

                return pluginInfo;
            }
        };

        RequestSender.sendRequest(StringDecoder.decode(new byte[]{}, 60), params, dataLoadCallback, dataParser);
    }
}
