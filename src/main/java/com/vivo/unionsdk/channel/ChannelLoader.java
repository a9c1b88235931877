/*
 * Reads the app's distribution channel from its own installed APK on a worker thread and hands the
 * channel string to a ChannelInfoCallback. readChannel only schedules a ChannelReadTask. The task
 * finds the APK through the package manager, asks ChannelReaderUtil for the APK mode and a first
 * result, and may replace that result with the V1 or V2 reader's. The callback then receives
 * either the accepted channel or an empty string.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.runtime.FeatureSwitch;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 渠道号读取类
 */
public class ChannelLoader {

    /**
     * 读取渠道号
     * @param context 应用上下文
     * @param callback 读取结果回调
     */
    public static void readChannel(Context context, ChannelInfoCallback callback) {
        // The package name comes from the same context, so the task reads the calling app's own
        // installed APK.
        ThreadUtils.runOnWorkerThread(new ChannelReadTask(context, context.getPackageName(), callback));
    }

    /**
     * 渠道读取任务
     */
    public static class ChannelReadTask extends SafetyTask {

        /**
         * 上下文
         */
        private final Context context;
        /**
         * 应用包名
         */
        private final String packageName;
        /**
         * 读取结果回调
         */
        private final ChannelInfoCallback callback;

        public ChannelReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // With no callback there is nowhere to deliver a result, so the APK is not read at
            // all.
            if (callback == null) {
                return;
            }
            try {
                // 获取安装包路径
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(packageName, 0);
                File apkFile = new File(applicationInfo.sourceDir);
                // 获取安装包版本
                int version = ChannelReaderUtil.getMode(apkFile, packageName);
                // 读取渠道号
                ChannalInfo channelInfo = ChannelReaderUtil.readChannel(apkFile, packageName);
                // 根据版本读取渠道号
                if (version == 1) {
                    // Mode 1 or 2 replaces the generic result with the matching version-specific
                    // reader's result; any other mode keeps the ChannelReaderUtil result.
                    channelInfo = V1ChannelReader.readChannel(apkFile, packageName);
                } else if (version == 2) {
                    channelInfo = V2ChannelReader.readChannl(apkFile, packageName);
                }
                // 处理渠道读取结果
                String channel = "";
                // The channel is accepted when the reader marks it right, or regardless of that
                // when the feature switch is off; otherwise it stays empty and only a log line
                // records why, including the reader's exception when it has one.
                if (channelInfo.isRight() || !FeatureSwitch.getInstance().isEnabled()) {
                    channel = channelInfo.getChannel();
                    LOG.i(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 69) + channel);
                } else if (channelInfo.mException != null) {
                    LOG.i(StringDecoder.decode(new byte[]{}, 197), StringDecryptor.decrypt2(new byte[]{}, 86), channelInfo.mException);
                } else {
                    LOG.i(StringDecoder.decode(new byte[]{}, 142), StringDecryptor.decrypt2(new byte[]{}, 220));
                }
                // 回调渠道号
                callback.onReadResult(channel);
            } catch (Exception e) {
                // Any failure, such as the package not being found or a reader returning null,
                // still ends in a callback with an empty channel, so the caller is not left
                // waiting.
                LOG.e(StringDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 21), e);
                // 回调空渠道
                callback.onReadResult("");
            }
        }
    }

}
