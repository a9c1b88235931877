/*
 * Keeps one channel string for the process. init loads it from ChannelStore or starts a read, and
 * onReadResult stores it, persists it and reports it to the server. Registered
 * ChannelInfoCallbacks are answered once a result exists. hasReadResult and isRequesting make each
 * read accept only its first result, and readState records what ChannelDataRequester said about
 * the channel. Notifications run on the main thread and then empty the list. init must run first,
 * or loadChannelInfo does nothing.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.ClientState;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ChannelInfoManager implements ChannelInfoCallback {

    public interface ResultCallback {
        void onChannelResult(int hasChannel, String channelInfo);
    }

    /**
     * 是否已经回调过，解决联网读取的回调可能遇到多次调用的问题。
     */
    private AtomicBoolean hasReadResult = new AtomicBoolean(false);
    /**
     * True between loadChannelInfo starting a network read and the first result arriving, so
     * overlapping loads are skipped.
     */
    private AtomicBoolean isRequesting = new AtomicBoolean(false);

    /**
     * 0 when unknown or after an unexpected answer, 1 when the requester reported a channel (this
     * value is also persisted), 2 when it reported none.
     */
    private int readState = 0;
    private Context context;

    private String channelInfo;
    private String pendingResult = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared after each notification, so each registered callback is answered once.
     */
    private List<ChannelInfoCallback> callbacks = new Vector<>();

    private ChannelInfoManager(){
    }

    public static class Holder {
        /**
         * The JVM initializes Holder once, on first use, so every caller shares this one instance.
         */
        private final static ChannelInfoManager INSTANCE = new ChannelInfoManager();

        public static ChannelInfoManager getInstance() {
            return INSTANCE;
        }

    }

    public static ChannelInfoManager getInstance() {
        return Holder.getInstance();
    }


    public String getChannelInfo() {
        return this.channelInfo;
    }

    public void loadChannelInfo(){
        // Skips when a channel is already known, when init has not set a context, or while a read
        // is still in flight.
        if (!TextUtils.isEmpty(channelInfo)){
            return;
        }
        if (context == null){
            return;
        }
        if (isRequesting.get()){
            return;
        }
        // Clearing hasReadResult lets this read's first result through even if an earlier read
        // already answered.
        hasReadResult.set(false);
        isRequesting.set(true);
        NetChannelReader.getChannelInfo(context,context.getPackageName(),this);
    }

    @Override
    public void onReadResult(String channelInfo) {
        final String prefixMsg = StringDecoder.decode(new byte[]{},42);
        LOG.d(StringDecoder.decode(new byte[]{},55),prefixMsg + callbacks.size());
        // 当已经返回过结果时，后面的回调直接返回就行，避免重复多次回调
        if (hasReadResult.get()){
            LOG.d(StringDecoder.decode(new byte[]{},60), StringDecryptor.decrypt2(new byte[]{},157));
            return;
        }
        hasReadResult.set(true);
        isRequesting.set(false);
        this.channelInfo = channelInfo;
        ChannelStore.getInstance(this.context).saveChannelInfo(this.channelInfo);
        sendChannelInfoToServer();
        // 当前存在callback则重新请求
        if (callbacks.size() > 0){
            requestChannelInfo();
        }
    }

    public void init(Context context){
        this.context = context.getApplicationContext();
        // 判断本地已有渠道号则使用，否则读取渠道号
        this.channelInfo = ChannelStore.getInstance(this.context).getChannelInfo();
        if (TextUtils.isEmpty(channelInfo)){
            ChannelLoader.readChannel(this.context,this);
        } else {// 本地存在渠道号，不需要再读取
            LOG.d(StringDecryptor.decrypt2(new byte[]{},98), StringDecryptor.decrypt2(new byte[]{},54));
            // A stored channel counts as an existing result, and the stored readState decides how
            // later callbacks are answered.
            hasReadResult.set(true);
            this.readState = ChannelStore.getInstance(this.context).getReadState();
        }
    }

    public void registerCallback(ChannelInfoCallback callback){
        callbacks.add(callback);
        if (!hasReadResult.get()){
            LOG.d(StringDecoder.decode(new byte[]{},124), StringDecoder.decode(new byte[]{},167));
        } else {
            // readState 1 answers at once; notifyCallbacks swaps in channelInfo, so callbacks
            // never see the null pendingResult. In other states the channel data is requested
            // again.
            if (readState == 1){
                notifyCallbacks(this.pendingResult);
            } else {
                requestChannelInfo();
            }
        }
    }

    private void requestChannelInfo(){
        // Without a channel the callbacks get an empty string, because notifyCallbacks maps null
        // to "".
        if (TextUtils.isEmpty(channelInfo)){
            notifyCallbacks(null);
            return;
        }
        ChannelDataRequester.requestData(this.context.getPackageName(), this.channelInfo, new ResultCallback() {
            @Override
            public void onChannelResult(int hasChannel, String channelInfo) {
                // For example, hasChannel 1 sets and persists readState 1, and callbacks then get
                // the stored channelInfo. A value of 0 sets state 2 and passes the returned string
                // on. Any other code, say -3, resets the state to 0 and is reported with "-3" as
                // its parameter.
                switch (hasChannel){
                    case 0:
                        readState = 2;
                        break;
                    case 1:
                        readState = 1;
                        ChannelStore.getInstance(context).saveReadState(1);
                        break;
                    default:
                        readState = 0;
                        PayReporter.reportWithParams(context, StringDecoder.decode(new byte[]{},41),new String[]{String.valueOf(hasChannel)});
                        break;
                }
                notifyCallbacks(channelInfo);
            }
        });
    }

    private void sendChannelInfoToServer(){
        if (TextUtils.isEmpty(channelInfo)){
            return;
        }
        if(ClientState.getInstance().isStandaloneMode()){
            return;
        }
        SendChannelInfoCommand command = new SendChannelInfoCommand();
        command.setParams(channelInfo);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        LOG.d(StringDecoder.decode(new byte[]{},240), StringDecryptor.decrypt2(new byte[]{},198)+channelInfo);
    }

    private void notifyCallbacks(final String result){
        // The list and readState are read when the runnable runs, so callbacks added before it
        // runs are answered as well.
        if (callbacks.size() == 0){
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String callbackResult = (result == null)?"":result;
                if (readState == 1){
                    callbackResult = getChannelInfo();
                }
                for (int i = 0 ; i < callbacks.size() ; i ++){
                    callbacks.get(i).onReadResult(callbackResult);
                }
                callbacks.clear();
                String prefixMsg = StringDecoder.decode(new byte[]{},160);
                LOG.d(StringDecryptor.decrypt2(new byte[]{},228), prefixMsg + callbackResult);
            }
        });
    }
}
