/*
 * A process-wide singleton that handles authentication requests and routes commands and ability
 * checks. authenticate() records the caller, fills the report parameters and then takes one of two
 * paths. When ClientState reports the dynamic client ready, it binds a RemoteServiceClient whose
 * onResult later runs SdkContext; otherwise it runs SdkContext at once. Completion arrives through
 * onVerifySuccess or notifyFailed, which notify the AuthenticCallback, report and reset the
 * per-request fields. dispatchCommand and checkAbility use the bound plugin's AIDL service when
 * there is one and fall back to CommandClient.
 */
package com.vivo.unionsdk.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.SdkContext;
import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.unionsdk.remote.RemoteServiceClient;
import com.vivo.unionsdk.remote.ServiceClientBase;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.ClientState;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AuthenticManager implements ServiceClientBase.FailureCallback{

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * loads InstanceHolder, normally through getInstance(); that thread must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * 实名认证的回调接口
     */
    private AuthenticCallback callback;
    /**
     * 调用实名认证的Activity
     */
    private Activity activity;
    /**
     * 上报参数
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * 额外参数
     */
    private String extraInfo;

    /**
     * Non-null only while a bind is pending or live; cleared by reset() and by a failed bind in
     * onResult.
     */
    private RemoteServiceClient pluginConnector;

    /**
     *  调用方的appId
     */
    private String callerId;


    /**
     * 调用接口防抖
     */
    private boolean running=false;

    /**
     * 获取插件的aidl服务
     * @return
     */
    private ExecuteServiceAIDL getExecuteService(){
        // Returns null when nothing is bound or the service is not connected yet, which sends
        // callers down the CommandClient path.
        if (pluginConnector != null && pluginConnector.getAidlService() != null) {
            return pluginConnector.getAidlService();
        }
        return null;
    }

    /**
     * 填写上报参数
     */
    private void fillParams(){
        // These keys are overwritten on each request and the map is never cleared, so values from
        // earlier requests stay in it.
        params.put(StringDecryptor.decrypt2(new byte[]{}, 245), extraInfo);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 149), pluginName);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 231), pluginPackage);
    }

    /**
     * 重置相关参数
     */
    private void reset(){
        // Runs after every completion but leaves running alone, so the one-second debounce still
        // applies.
        this.activity=null;
        if (this.pluginConnector != null) {
            this.pluginConnector.reset();
        }
        this.pluginConnector=null;
        this.callback=null;
        DeviceInfo.getInstance().clearPayBridge();
        DeviceInfo.getInstance().clearPayEventListener();
    }

    public void notifyFailed(final int error) {
        String str = StringDecryptor.decrypt2(new byte[]{}, 60) + error;
        LOG.d(StringDecoder.decode(new byte[]{}, 139), str);
        if (callback != null) {
            callback.verifyFailed(error);
        }
        // Reported before reset() because reset() nulls activity, which the report uses;
        // onVerifySuccess keeps the same order.
        PayReporter.reportWithParams(activity,StringDecryptor.decrypt2(new byte[]{}, 47),String.valueOf(error));
        reset();
    }

    /**
     * 设置额外的参数
     * @param parms
     */
    public void setExtraInfo(String parms){
        this.extraInfo=parms;
    }

    /**
     * 动态调用是否就绪
     * @return
     */
    public boolean isDynamicReady(){
        boolean isReady=ClientState.getInstance().isReady();
        return isReady;
    }

    public static class InstanceHolder {
        public static AuthenticManager instance = new AuthenticManager();
    }

    private AuthenticManager(){

    }

    public static AuthenticManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 绑定结果回调，根据onresult值进行后续的流程
     * @param value
     */
    @Override
    public void onResult(int value) {
        // A failed bind only drops the connector; authentication still goes on through SdkContext,
        // and later commands fall back to CommandClient.
        if (value != 0) {
            //绑定失败，重置pluginConnector
            pluginConnector = null;
        }
        SdkContext.create(this.callback, this.activity, this.callerId, this.extraInfo, pluginName, pluginPackage).run();
    }

    /**
     * 插件信息
     */
    private String pluginPackage;

    private String pluginName;

    /**
     * 绑定远程服务
     * @param context
     */
    private void bindPlugin(Context context) {
        // When the dynamic client is not ready nothing is bound and pluginConnector stays null,
        // which tells authenticate() to run SdkContext itself.
        if (!isDynamicReady()) {
            pluginConnector = null;
            return;
        }
        int appVersionCode = Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 134));
        // Binds with sdkType 1 and this manager as callback, so the bind result arrives in
        // onResult.
        pluginConnector = new RemoteServiceClient(context,
                StringDecoder.decode(new byte[]{}, 117),
                1, appVersionCode, this);
        pluginConnector.start();
        CommandClient.getInstance().init(context);

    }

    private void loadPluginInfo(String pkg){
        CallParams plugin = PluginManager.getInstance().findEntry(pkg);
        // With no matching entry, pluginName and pluginPackage keep the values of an earlier
        // request, or null on the first.
        if (plugin != null) {
            this.pluginName = plugin.getId();
            this.pluginPackage = plugin.getPackageName();
        }
    }
    /**
     * 发起实名认证
     * @param activity
     * @param callerId  调用方的appId
     * @param callback
     */
    public void authenticate(AuthenticCallback callback, final Activity activity, String callerId) {
        // A call within one second of an accepted call is dropped; only the posted timer clears
        // the flag, not completion.
        if(running){
            return;
        }
        String logstr = StringDecoder.decode(new byte[]{}, 80) + activity.getPackageName();
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 65), logstr);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                running=false;
            }
        }, 1000 );
        //防抖
        running=true;
        //回调接口
        this.callback = callback;
        this.activity = activity;
        this.callerId = callerId;
        // Plugin info must load before fillParams copies it, and the fields must be set before
        // bindPlugin, because onResult reads them.
        loadPluginInfo(this.activity.getPackageName());
        fillParams();
        PayReporter.reportWithParams(activity,StringDecryptor.decrypt2(new byte[]{}, 54));
        bindPlugin(activity);
        if(pluginConnector==null){
            //未绑定远程服务时直接进行验证
            SdkContext.create(callback, activity, callerId, extraInfo, pluginName, pluginPackage).run();
        }
    }

    /**
     * 通过插件服务发送命令
     * @param command
     */
    private void sendCommandToPlugin(String appKey, BaseCommand command) {
        try {
            ExecuteServiceAIDL executeService = getExecuteService();
            if (executeService != null) {
                // The service may disconnect between the check and this call; a RemoteException is
                // only logged and the command is lost.
                executeService.doCommand(command.getCommandKey(), command.getJsonArg(), appKey, 4771);
            }
        } catch (RemoteException e) {
            LOG.i(StringDecoder.decode(new byte[]{}, 115), StringDecryptor.decrypt2(new byte[]{}, 28), e);
        }
    }

    /**
     * 通过插件服务检测能力
     * @param appKey
     * @return
     */
    private boolean checkAbilityViaPlugin(String appKey) {
        // Returns false when no service is bound or the remote call throws.
        boolean result = false;
        ExecuteServiceAIDL executeService = getExecuteService();
        if (executeService != null) {
            try {
                result = executeService.checkApkAbility(appKey, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public Map<String, String> getParams() {
        // Returns the live map itself, so callers see later fillParams changes.
        return params;
    }

    /**
     * 认证完成后回调
     */
    public void onVerifySuccess(){
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 213));
        if (callback != null) {
            callback.verifyOk();
        }
        PayReporter.reportWithParams(activity,StringDecryptor.decrypt2(new byte[]{}, 136));
        reset();
    }

    /**
     * 发送命令
     * @param appKey
     * @param cmd
     */
    public void dispatchCommand(String appKey, BaseCommand cmd){
        // The plugin path needs both a ready dynamic client and a connected service; otherwise
        // CommandClient sends the command.
        if(isDynamicReady() && getExecuteService() != null){
            sendCommandToPlugin(appKey,cmd);
        }else{
            CommandClient.getInstance().sendCommandToServer(appKey, cmd);
        }
    }

    /**
     *  查询能力
     * @param packagename
     * @return
     */
    public boolean checkAbility(String packagename){
        // Uses the same routing rule as dispatchCommand.
        if(isDynamicReady() && getExecuteService() != null){
            return checkAbilityViaPlugin(packagename);
        }else{
            return  CommandClient.getInstance().checkApkAbility(packagename);
        }
    }
}
