/*
 * Resolves the app's distribution channel once and caches it in the channel field. getChannel
 * tries HumeSDK first, then TurboHelper, then the channel block that ChannelReader reads from the
 * installed APK, and moves on only while the result is empty. The readers record the raw value in
 * subChannel and may strip a numeric suffix such as "_12" from the channel they return.
 * getSubChannel relies on getChannel having run to fill subChannel.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.applog.convert.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.leon.channel.reader.ChannelReader;

import java.io.File;

import analytics.model.Logger;
import app.core.registry.RegistryBase;

/**
 * 读取channel渠道相关
 */

public class ChannelInfo extends RegistryBase {
    public String channel = null;
    public String subChannel = null;

    public static ChannelInfo getDefault() {
        return (ChannelInfo) getInstance(ChannelInfo.class);
    }

    /**
     * 获取安装包路径
     * @return ApplicationInfo.sourceDir
     */
    public static String getSourceDir(Context context) {
        // Any failure reading ApplicationInfo is swallowed and yields null, which getApkChannel
        // turns into an empty channel.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            return (appInfo == null) ? null : appInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取渠道号
     *
     * @param context 上下文
     * @return 渠道号
     */
    public String getChannel(Context context) {
        // Resolution runs only while channel is null; after that the cached string is returned,
        // possibly empty, even if a source later becomes available.
        if (channel == null) {
            //获取穿山甲渠道
            channel = getCsjChannel(context);
            Logger.logDebug("", "csj_channel: " + channel);
            //获取快手渠道
            if (TextUtils.isEmpty(channel)) {
                channel = getKuaishouChannel(context);
            }
            Logger.logDebug("", "kuaishou_channel: " + channel);
            // 获取腾讯渠道
            if (TextUtils.isEmpty(channel)) {
                channel = getApkChannel(context);
            }
            Logger.logDebug("", "gdt_channel: " + channel);
            // A literal "null" string from a reader is treated as no channel.
            if (!TextUtils.isEmpty(channel) && "null".equals(channel)) {
                channel = "";
            }
            // Normalises the result to empty, so channel is never null after the first call and
            // resolution is not repeated.
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        Logger.logDebug("", "channel: " + channel);
        return channel;
    }

    /**
     * 获取腾讯渠道
     * @return channel id
     */
    public final String getApkChannel(Context context) {
        String sourceDir = getSourceDir(context);
        if (sourceDir != null) {
            return readChannelFile(new File(sourceDir));
        }
        return "";
    }

    /**
     * 获取快手渠道
     *
     * @param context 上下文
     * @return 快手渠道
     */
    public final String getKuaishouChannel(Context context) {
        String kuaishouChannel = "";
        try {
            if (context != null) {
                String channel = TurboHelper.getChannel(context);
                if (TextUtils.isEmpty(channel)) {
                    return kuaishouChannel;
                }
                // Values over 30 characters return a fixed error string without touching
                // subChannel; that string is not empty, so it stops getChannel's fallback.
                if (channel.length() > 0) {
                    if (channel.length() > 30) {
                        return "error_kuaishou";
                    }
                    subChannel = channel;
                    // The suffix is dropped only when there is exactly one underscore and the part
                    // after it parses as an int: "abc_12" becomes "abc", while "abc_x" and "a_b_1"
                    // stay whole.
                    if (channel.contains("_")) {
                        String[] split = channel.split("_");
                        if (split.length == 2) {
                            try {
                                Integer.parseInt(split[1]);
                                channel = channel.split("_")[0];
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                    kuaishouChannel = channel;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return kuaishouChannel;
    }

    /**
     * 获取穿山甲渠道
     *
     * @param context 上下文
     * @return 穿山甲渠道
     */
    public final String getCsjChannel(Context context) {
        String csjChannel = "";
        try {
            if (context != null) {
                // Follows the same length limit and suffix rule as the TurboHelper reader, with
                // its own error string; a failed parse is ignored silently.
                String humeChannel = HumeSDK.getChannel(context);
                if (TextUtils.isEmpty(humeChannel)) {
                    return csjChannel;
                }
                if (humeChannel.length() > 0) {
                    if (humeChannel.length() > 30) {
                        return "error_csj";
                    }
                    subChannel = humeChannel;
                    if (humeChannel.contains("_")) {
                        String[] split = humeChannel.split("_");
                        if (split.length == 2) {
                            try {
                                Integer.parseInt(split[1]);
                                humeChannel = humeChannel.split("_")[0];
                            } catch (Exception e) {
                            }
                        }
                    }

                    csjChannel = humeChannel;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return csjChannel;
    }

    /**
     * 从安装包读取渠道号
     *
     * @param apkFile 安装包文件
     * @return 渠道号
     */
    public final String readChannelFile(File apkFile) {
        String channel = "";
        String apkChannel;
        try {
            // A throw from the V2 read returns empty at once without trying V1; only a null V2
            // result falls back to V1.
            apkChannel = ChannelReader.getChannelByV2(apkFile);
        } catch (Throwable e) {
            e.printStackTrace();
            return channel;
        }
        try {
            if (apkChannel == null) {
                apkChannel = ChannelReader.getChannelByV1(apkFile);
            }
            if (TextUtils.isEmpty(apkChannel)) {
                return "";
            }
            // Only values shorter than 10 characters are accepted; longer ones leave channel empty
            // and subChannel unset, so getChannel ends up with an empty string.
            if (apkChannel.length() < 10) {
                subChannel = apkChannel;
                if (apkChannel.contains("_")) {
                    String[] split = apkChannel.split("_");
                    if (split.length == 2) {
                        try {
                            Integer.parseInt(split[1]);
                            // Returns the prefix directly: "ch_3" gives "ch", while subChannel
                            // keeps "ch_3".
                            return apkChannel.split("_")[0];
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
                channel = apkChannel;
            }
        } catch (Throwable e) {
            // If a later step throws, the value read so far is returned unchecked, possibly null.
            channel = apkChannel;
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取子渠道号
     *
     * @param context 上下文
     * @return 子渠道号
     */
    public String getSubChannel(Context context) {
        // subChannel stays null only until resolution; if getChannel had already finished or no
        // reader set it, it becomes empty so the call is not repeated.
        if (subChannel == null) {
            getChannel(context);
            if (TextUtils.isEmpty(subChannel)) {
                subChannel = "";
            }
        }
        return subChannel;
    }
}
