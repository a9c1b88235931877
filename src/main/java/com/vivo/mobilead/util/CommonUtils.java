/*
 * Mixed static helpers for the ad SDK. They read the current process name and the screen
 * orientation, check whether a day has passed since a stored server time, and generate view IDs.
 * They also Base64-encode a wrapped string, release cached ad objects, map type codes to names,
 * test strings for multi-byte characters, and rebuild an ad's list of model nodes from its
 * creative's card items. The only state kept here is the atomic counter behind nextSequenceId,
 * which generateViewIdCompat uses below API 17. Several helpers read the AppManager or
 * AntiFraudManager singletons each time they are called, and most of the error paths fall back to
 * a default value.
 */
package com.vivo.mobilead.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CardInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ad.model.ModelNode;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.unified.UnifiedAd;
import com.vivo.mobilead.unified.base.UnifiedBaseAd;
import com.vivo.mobilead.unified.banner.UnifiedBannerAd;
import com.vivo.mobilead.unified.interstitial.UnifiedInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedRewardAd;

public class CommonUtils {

    /**
     * 是否被禁用
     */
    public static boolean isFeatureDisabled() {
        // Hard-wired to false, so callers never take a disabled path.
        return false;
    }


    /**
     * 获取当前运行进程名称
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // 得到当前运行的进程ID
            int pid = android.os.Process.myPid();
            // The service name is decoded at run time. A null manager or any other failure in this
            // block is caught and gives the empty string.
            final ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, 110));
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return "";
            }
            // Returns the name of the first entry whose pid matches this process, or the empty
            // string when none match.
            for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 释放除cacheKey外的所有广告并清空集合
     *
     * @param cacheKey 不释放的key
     * @param views    广告集合
     * @param <T>      广告类型参数
     */
    public static <T extends UnifiedBaseAd> void recycleViews(Integer cacheKey, SparseArray<T> views) {
        if (views == null || views.size() == 0) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            // cacheKey is unboxed for the comparison with the int key, so values are compared, not
            // references.
            if (cacheKey != null && views.keyAt(i) == cacheKey) {
                continue;
            }
            T t = views.valueAt(i);
            if (t != null) {
                t.release();
                t.setBidResultListener((BidResultListener) null);
            }
        }
        // This clear also removes the entry that was kept from release, so that ad stays alive
        // only through references held elsewhere.
        views.clear();
    }


    /**
     * 运行时获取viewId兼容版
     */
    public static int generateViewIdCompat() {
        // API levels below 17 have no View.generateViewId, so nextSequenceId supplies the IDs
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return nextSequenceId();
        } else {
            return View.generateViewId();
        }
    }

    /**
     * 获取横竖屏方向
     */
    public static int getOrientation() {
        try {
            if (AppManager.getInstance().getContext() == null) {
                return 1;
            }
            // Returns 2 for landscape and 1 for everything else, including a missing context or
            // any exception.
            return AppManager.getInstance().getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 67), e.getMessage(), e);
            return 1;
        }
    }


    /**
     * 距离上次记录的时间是否已过一天
     */
    public static boolean isOneDayPassed() {
        long last = AntiFraudManager.getInstance().getServerTime();
        // Zero means no time was recorded, and that counts as a day having passed.
        if (last == 0) {
            return true;
        }
        long cur = System.currentTimeMillis();
        // Whole days by integer division: 23 hours 59 minutes gives 0 and 24 hours gives 1. A
        // stored time in the future gives a negative count and false. The divisor, 86,400,000,
        // fits in an int.
        long days = (cur - last) / (1000 * 60 * 60 * 24);
        return days >= 1;
    }

    /**
     * Shared by all threads and starts at 1, so the first ID handed out is 1.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * 兼容模式get viewId
     */
    private static int nextSequenceId() {
        int result, newValue;
        // Compare-and-set loop that retries until no other thread has moved the counter between
        // the read and the write.
        do {
            result = viewIdCounter.get();
            newValue = result + 1;
            // 0x00FFFFFF is 16,777,215, so IDs stay positive and within 24 bits.
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
        } while (!viewIdCounter.compareAndSet(result, newValue));
        // Returns the value read before the advance. For example, a counter at 16,777,215 returns
        // that value and is reset to 1.
        return result;
    }

    /**
     * base64编码
     */
    public static String base64Encode(String str) {
        try {
            // The input is wrapped between two decoded strings before encoding, and the wrapped
            // text is written to the verbose log.
            str = StringDecoder.decode(new byte[]{}, 201) + str + StringDecryptor.decrypt(new byte[]{}, 209);
            LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 155), StringDecryptor.decrypt(new byte[]{}, 190) + str);
            // getBytes uses the platform default charset, and NO_WRAP keeps the output on a single
            // line.
            byte[] encode =
                    Base64.encode(str.getBytes(), Base64.NO_WRAP);
            // Any exception, such as an unsupported charset name for the decoded value, is logged
            // and gives the empty string.
            return new String(encode, StringDecoder.decode(new byte[]{}, 69));
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 200), StringDecryptor.decrypt(new byte[]{}, 84), e);
            return "";
        }
    }

    /**
     * 释放所有广告
     *
     * @param cacheKey 不释放的key
     * @param ads      广告集合
     */
    public static <T extends UnifiedAd> void releaseAds(Integer cacheKey, SparseArray<T> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }

        for (int i = 0; i < ads.size(); i++) {

            if (cacheKey != null && ads.keyAt(i) == cacheKey) {
                continue;
            }
            T t = ads.valueAt(i);
            if (t != null) {
                t.release();
                // Only interstitial, reward and banner ads have their bid listener cleared; other
                // UnifiedAd types are just released.
                if (t instanceof UnifiedInterstitialAd) {
                    ((UnifiedInterstitialAd) t).setBidResultListener((BidResultListener) null);
                }
                if (t instanceof UnifiedRewardAd) {
                    ((UnifiedRewardAd) t).setBidResultListener((BidResultListener) null);
                }
                if (t instanceof UnifiedBannerAd) {
                    ((UnifiedBannerAd) t).setBidResultListener((BidResultListener) null);
                }
            }
        }
        // Clears every entry, including the one that was skipped because of cacheKey.
        ads.clear();

    }

    /**
     * 获取source
     */
    public static String resolveSource() {
        // The default source is a decoded constant. A server id with the first decoded prefix
        // becomes the source itself, and one with the second prefix maps to another decoded
        // constant.
        String source = StringDecoder.decode(new byte[]{}, 203);
        String serverId = AntiFraudManager.getInstance().getServerId();
        if (TextUtils.isEmpty(serverId)) {
            // id为空,再次尝试获取
            serverId = AntiFraudManager.getInstance().getServerId();
        }
        if (!TextUtils.isEmpty(serverId)) {
            if (serverId.startsWith(StringDecoder.decode(new byte[]{}, 220))) {
                source = serverId;
            } else if (serverId.startsWith(StringDecryptor.decrypt(new byte[]{}, 72))) {
                source = StringDecoder.decode(new byte[]{}, 185);
            }
        }
        return source;
    }

    /**
     * 用创意中的卡片项重建广告列表
     */
    public static void prepareAdItems(AdData adData) {
        if (adData == null) {
            return;
        }
        // Only platforms 3, 4 and 9 are processed; all others leave the ad list untouched.
        if (adData.getPlatform() == 3 || adData.getPlatform() == 9 || adData.getPlatform() == 4) {
            CreativeInfo creative = adData.getCreative();
            if (creative != null) {
                List<CardInfo> adItems = creative.getAdItems();
                List<ModelNode> modelNodes = null;
                if (adItems != null && adItems.size() > 0) {
                    modelNodes = new ArrayList<>();

                    // Each non-null card becomes one node: its title, its subtitle as content, its
                    // image URL as url and its link URL as type.
                    for (int i = 0; i < adItems.size(); i++) {
                        CardInfo adItem = adItems.get(i);
                        if (adItem == null) {
                            continue;
                        }
                        // 非有效广告时跳过第二项
                        if (!AdModelChecker.isValidAd(adData) && i == 1) {
                            continue;
                        }
                        ModelNode modelNode = new ModelNode();
                        modelNode.setTitle(adItem.getTitle());
                        modelNode.setContent(adItem.getSubtitle());
                        modelNode.setUrl(adItem.getImageUrl());
                        modelNode.setType(adItem.getLinkUrl());
                        // Only the node for the last index carries children. If that card is null
                        // or skipped, no node carries them; for example, two cards on an invalid
                        // ad give one node with no children.
                        if (i == adItems.size() - 1) {
                            if (adData.getAdList() != null) {
                                // 最后一项携带当前广告列表的副本
                                modelNode.setChildren(new ArrayList<ModelNode>(adData.getAdList()));
                            }
                        } else {
                            // 除最后一个，其他adItem对象中的子集信息为空
                            modelNode.setChildren((ArrayList<ModelNode>) null);
                        }
                        modelNodes.add(modelNode);
                    }
                }

                // No cards, or all cards skipped, empty the existing list rather than leaving old
                // entries in it.
                if (modelNodes == null || modelNodes.size() <= 0) {
                    if (adData.getAdList() != null) {
                        adData.getAdList().clear();
                    }
                } else {
                    // When the ad has no list yet, a new one is created and the last node built is
                    // dropped.
                    if (adData.getAdList() == null) {
                        adData.setAdList(new ArrayList<ModelNode>());
                        // 广告列表为空时去掉最后一项
                        modelNodes.remove(modelNodes.size() - 1);
                    }
                    // The children copy was taken before this clear, so clearing the list does not
                    // empty it.
                    adData.getAdList().clear();
                    adData.getAdList().addAll(modelNodes);
                }
            }
        }
    }


    /**
     * 是否是单字节字符
     */
    public static boolean isSingleByteChar(char character) {
        String chaStr = character + "";
        // The platform default charset decides the count. Under UTF-8, ASCII characters give 1
        // byte and a character such as é gives 2.
        byte[] bytes = chaStr.getBytes();
        return bytes.length == 1;
    }

    /**
     * 是否包含多字节字符
     */
    public static boolean containsMultiByte(String fileName) {
        boolean result = false;
        // A null or empty name gives false, and the scan stops at the first multi-byte character.
        if (!TextUtils.isEmpty(fileName)) {
            for (int i = 0; i < fileName.length(); i++) {
                if (!isSingleByteChar(fileName.charAt(i))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    public static int getVersionCode(Context context, String pkgName) {
        // context must not be null. A package that is not installed is logged and gives 0.
        PackageManager pckMan = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(pkgName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 61), "", e);
        }
        return versionCode;
    }

    /**
     * 获取广告类型对于的名字
     */
    public static String getTypeName(int type) {
        // Types 2, 3, 4, 5 and 9 map to decoded names; any other type gives the empty string.
        if (type == 3) {
            return StringDecoder.decode(new byte[]{}, 143);
        } else if (type == 4) {
            return StringDecoder.decode(new byte[]{}, 91);
        } else if (type == 5) {
            return StringDecryptor.decrypt(new byte[]{}, 235);
        } else if (type == 9) {
            return StringDecryptor.decrypt(new byte[]{}, 137);
        } else if (type == 2) {
            return StringDecoder.decode(new byte[]{}, 113);
        } else {
            return "";
        }
    }
}
