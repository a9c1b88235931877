package com.vivo.unionsdk.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.sdkplugin.missorder.MissOrderManager;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.runtime.AccountManager;
import com.vivo.unionsdk.url.WebCookieHelper;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class UnionSdkImpl extends BaseSdkClient
{
    public UnionSdkImpl(){
        super();
    }

    private Context mContext;
    private String vivo_appId;
    private MissOrderManager orderHandler;
    private static class LoginTask extends SafetyTask
    {

        @Override
        public void doTask(){


            AccountManager.getInstance().jumpToWebPage(session.worker.activity, StringDecoder.decode(new byte[]{}, 18), 0);
            PayReporter.reportWithParams(session.worker.activity, StringDecryptor.decrypt2(new byte[]{}, 120), new String[0]);
        }
        private LoginWorker.LoginSession session;
        
        private LoginTask(LoginWorker.LoginSession loginsession)
        {
            super();
            session=loginsession;
        }

    }

    private static class LoginWorker implements Runnable
    {
        private Activity activity;
        @Override
        public void run()
        {
            LoginSession  loingSession;
            loingSession=new LoginSession(this);
            loingSession.start();
        }
        private UnionSdkImpl sdk;
        public LoginWorker(UnionSdkImpl sdk,Activity activity){
           this.sdk=sdk;
           this.activity=activity;
        }


        private static class LoginSession
        {
            private LoginWorker worker;
            public void start()
            {
                ThreadUtils.runOnUiThread(new LoginTask(this));
            }
            private LoginSession(LoginWorker worker)
            {
                super();
                this.worker=worker;
            }

    }
    }

    
    private long vivo_init_timestamp;

    @Override
    public void exit(final Activity final_activity,final VivoExitCallback callback)
    {
        if(final_activity==null||callback==null){
            return;
        }
        AlertDialog alertdialog=(new android.app.AlertDialog.Builder(final_activity)).setTitle(StringDecryptor.decrypt2(new byte[]{}, 211)).setNegativeButton(StringDecryptor.decrypt2(new byte[]{}, 213),new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                dialog.cancel();
                callback.onExitCancel();
            }

        }
        ).setPositiveButton(StringDecryptor.decrypt2(new byte[]{}, 179),new android.content.DialogInterface.OnClickListener() {

           
            public void onClick(DialogInterface dialog, int which){
                 dialog.cancel();
                 callback.onExitConfirm();
                 PayManager.getInstance().release();
                 long intervalTime=System.currentTimeMillis()-vivo_init_timestamp;
                 HashMap<String,String> payback_results = new HashMap<String,String>();
                 String vivo_currentMills=String.valueOf(System.currentTimeMillis());
                 payback_results.put(StringDecoder.decode(new byte[]{}, 212), vivo_currentMills);
                 payback_results.put(StringDecryptor.decrypt2(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 16));
                 String duration=String.valueOf(intervalTime);
                 payback_results.put(StringDecoder.decode(new byte[]{}, 154),duration);
                 PayReporter.sendEvent(payback_results,mContext, 1 , mContext.getPackageName(), null);
            }

        }
        ).setCancelable(false).create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity,FillRealNameCallback callback)
    {
        
    }
    
    @Override
    public void getRealNameInfo(Activity activity,final VivoRealNameInfoCallback callback)
    {
        final HashMap<String, String> params = new HashMap<String, String>();
        CallParams supportInfo=WebCookieHelper.parseAppInfo(StringResources.appContext);
        String appId = supportInfo.getId();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 150), appId );
        String appSecret=supportInfo.getSecret();
        params.put(StringDecoder.decode(new byte[]{}, 22), appSecret );
        UrlHelpers.appendAccountGeneralParams(activity, params);
        
        DataLoadCallback loadCallback=new DataLoadCallback(){

            
            public void onDataLoadFailed(LoadError loaderror)
            {
                callback.onGetRealNameInfoFailed();
            }

            
            public void onDataLoadSucceeded(DataModel datamodel)
            {
                RealNameInfo rnInfo = (RealNameInfo)datamodel;
                int i = rnInfo.getStatus();
                if(rnInfo.isSuccess()){
                    callback.onGetRealNameInfoSucc(true, i);
                }
                else{
                    callback.onGetRealNameInfoFailed();
                    
                }
                
            }

        };
        DataParser dataParser = new DataParser()
        {
            
            public DataModel parseData(JSONObject json)
            {
                UnionSdkImpl.RealNameInfo rFInfo = new UnionSdkImpl.RealNameInfo();
                int opCode =JsonParser.getInt(json, StringDecryptor.decrypt2(new byte[]{}, 162));
                rFInfo.setCode(opCode);
                int netLoc = JsonParser.getInt(json, StringDecryptor.decrypt2(new byte[]{}, 11));
                rFInfo.setStatus(netLoc);
                return rFInfo;
            }

            
            public boolean ignorResultCodeCheck()
            {
                return true;
            }

        };
        String url=StringDecryptor.decrypt2(new byte[]{}, 161);
        RequestSender.send(url, params, loadCallback, dataParser);
        return;
    }

    @Override
    public CallParams getUserInfo(String s)
    {
        return AccountManager.getInstance().getAccountInfo();
    }

    @Override
    public void initSdk(Context context,String appId,Map<String, String> configs,SdkInitCallback initCallback,InitCallback initCallback1){
        super.initSdk(context, appId, configs, initCallback, initCallback1);
        if(isOtherProcess){
            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 176), StringDecryptor.decrypt2(new byte[]{}, 47));
            return;
        }
        
        AccountManager.getInstance().init(context, configInfo);
        mContext=context;
        vivo_appId=appId;
        PluginManager.getInstance().init(mContext);
        long currentTime = System.currentTimeMillis();
        vivo_init_timestamp=currentTime;
        String time=String.valueOf(currentTime);
        HashMap<String, String> payback_params= new HashMap<String, String>();
        payback_params.put(StringDecryptor.decrypt2(new byte[]{}, 249), time);

        payback_params.put(StringDecoder.decode(new byte[]{}, 152),StringDecryptor.decrypt2(new byte[]{}, 178));
        payback_params.put(StringDecoder.decode(new byte[]{}, 42),StringDecryptor.decrypt2(new byte[]{}, 218));
        PayReporter.sendEvent(payback_params,mContext, 1 , mContext.getPackageName(), null);
        
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumptype){

       Toast.makeText(mContext, StringDecoder.decode(new byte[]{}, 215), 0).show();
    }

    @Override
    public void login(Activity activity){
        ThreadUtils.runOnWorkerThread(new LoginWorker(this,activity));
    }
    @Override
    public void payNowV2(Activity activity,VivoPayInfo vivoPayInfo,VivoPayCallback vivopayCallback,int i){
        PayManager.getInstance().payWithType(activity, vivoPayInfo, vivopayCallback, i);
    }

    @Override
    public void payV2(Activity activity,VivoPayInfo vivoPayInfo,VivoPayCallback vivopayCallback){
        PayManager.getInstance().pay(activity, vivoPayInfo, vivopayCallback);
    }

    @Override
    public void queryOrderResult(final String orderId){
        if(this.orderHandler==null){
            throw new RuntimeException(StringDecryptor.decrypt2(new byte[]{}, 73));
        }
        ThreadUtils.runOnUiThread(new SafetyTask(){

            @Override
            public void doTask(){
               orderHandler.fetchOrders(orderId, vivo_appId);
            }
        });
        PayReporter.reportWithParams(mContext, StringDecoder.decode(new byte[]{}, 227), new String[0]);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback vibrateCallback){
        vibrateCallback.onReceivedVibrateStatus(3);
    }

    @Override
    public void recharge(Activity activity,VivoRechargeInfo recharge_info,VivoPayCallback vivoPayCallback){
        vivoPayCallback.onVivoPayResult(-11, null);
    }

    @Override
    public void registerAccountCallback(Activity activity,VivoAccountCallback accountCallBack){
        AccountManager.getInstance().registerCallback(activity, accountCallBack);
    }

    @Override
    public void registerOrderResultEventHandler(Context context,MissOrderEventHandler orderCallback){
        if (mContext == null ){
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 121));
        }
        if (isOtherProcess) {
                return;
        }
        orderHandler=new MissOrderManager(mContext, orderCallback);
        PayManager.getInstance().setTestMode(true);
    }

    @Override
    public void registerSecretaryHandler(Context context,SecretaryHandler handler){
        if(handler==null){
            throw new RuntimeException(StringDecryptor.decrypt2(new byte[]{}, 125));
        }else{
            handler.onSecretaryEnable(false, 4);
        }
    }

    @Override
    public void reportOrderComplete(final List<String> orderList,boolean is_final){
        if(orderHandler==null){
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask(){

            @Override
            public void doTask(){
               orderHandler.uploadMissedOrders(orderList, vivo_appId);
            }
        });
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderList.size(); i++) {
            sb.append(orderList.get(i));
            if (i < orderList.size() - 1) {
                sb.append(StringDecoder.decode(new byte[]{}, 171));
            }
        }
        boolean isPending=orderHandler.containsPendingOrder(orderList);
        if(!TextUtils.isEmpty(sb.toString())){
           
            PayReporter.reportWithParams(mContext, StringDecoder.decode(new byte[]{}, 9), isPending?StringDecoder.decode(new byte[]{}, 228):StringDecryptor.decrypt2(new byte[]{}, 226), sb.toString());
        }
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback communityCallback){
        communityCallback.onCommunityResult(false,"","");
    }
    
    
    public static class RealNameInfo extends DataModel {

        public int code;
        public int status;

        private RealNameInfo() {
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSuccess() {
            return code == 200 && status != -1;
        }

        
    }
    
}
