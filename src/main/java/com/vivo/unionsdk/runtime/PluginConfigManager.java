/*
 * A singleton that records whether the plugin configuration has started and decides whether it
 * should be launched. init() must run before start(), since start() uses the stored context to set
 * up ActivityInfoRegistry and send a report. launchIfAvailable reads a ChannelStore flag whose
 * sense is inverted when Helpers.isVivoMobile() is false, forces it off when callFrom is 2, and
 * passes it to isEnabled.
 */
package com.vivo.unionsdk.runtime;

import android.content.Context;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginConfigManager {
    private Context context;
    /**
     * Set only by start(), never reset.
     */
    private boolean started = false;


    private String appId;

    private VivoConfigInfo configInfo;

    public static class InstanceHolder {
        public static PluginConfigManager instance = new PluginConfigManager();
    }

    private PluginConfigManager(){

    }

    public static PluginConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context,String appId,VivoConfigInfo config){
        this.context = context.getApplicationContext();
        this.appId=appId;
        this.configInfo=config;
    }

    public void start(){
        started = true;
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 151), StringDecryptor.decrypt2(new byte[]{}, 123));
        ActivityInfoRegistry.getInstance().init(this.context,appId,configInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 235),StringDecryptor.decrypt2(new byte[]{}, 226));
        PayReporter.sendEvent(params, context, 1, context.getPackageName(), null);

    }

    public boolean isEnabled(boolean startViaRemoteCache) {
        //非vivo机型且未开启时，以是否已启动为准
        boolean isEnabled = !Helpers.isVivoMobile() && !startViaRemoteCache ? started : startViaRemoteCache;
        return isEnabled;
    }

    /**
     *
     * @param context
     * @param callFrom
     * @return
     */
    public boolean launchIfAvailable(Context context,int callFrom) {
        boolean startViaRemoteCache;
        if (Helpers.isVivoMobile()) {
            startViaRemoteCache = ChannelStore.getInstance(context).isSupported(StringDecoder.decode(new byte[]{}, 43));
        }else{
            startViaRemoteCache = !ChannelStore.getInstance(context).isSupported(StringDecoder.decode(new byte[]{}, 173));
        }
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 119),
                StringDecoder.decode(new byte[]{}, 89) + Helpers.isVivoMobile()
                        + StringDecoder.decode(new byte[]{}, 20)
                        + startViaRemoteCache);
        // Example: callFrom 2 makes the flag false, so the result is started when isVivoMobile()
        // is false and false otherwise; any other callFrom keeps the ChannelStore result.
        boolean oldVersionIsLaunched = callFrom != 2;
        startViaRemoteCache = oldVersionIsLaunched ? startViaRemoteCache : oldVersionIsLaunched;

        return PluginConfigManager.getInstance().isEnabled(startViaRemoteCache);
    }
}
