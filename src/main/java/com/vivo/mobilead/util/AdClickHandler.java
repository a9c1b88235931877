package com.vivo.mobilead.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.ContentInfo;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.download.AdCacheManager;
import com.vivo.mobilead.download.AdPackageChecker;
import com.vivo.mobilead.manager.AppInstallManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdClickHandler {

    /**
     * Lets the caller take over part of a click. onAdAction replaces the openByType fallback in
     * handleDownloadWithCallback. shouldIntercept, when true, makes handleNonVivoAction return 0
     * for an app that is not installed, before anything is opened.
     */
    public interface ClickCallback {
        void onAdAction(AdData adData);
        boolean shouldIntercept(AdData adData);
    }

    /**
     * True only on a vivo phone when the creative's button text is 1, the weight info names a
     * package that is not installed, and the expire time passes a test that mixes in isReport.
     * Because == binds left to right, the last clause reads expireTime == 2 || ((expireTime == 1)
     * == isReport). So expire time 2 always passes, 1 passes only when isReport is true, and any
     * other value, such as 0, passes only when isReport is false.
     */
    public static boolean shouldShowClickDialog(Context context, AdData adData, boolean isReport) {
        return SystemUtils.isVivoPhone() && adData != null
                && adData.getCreative() != null && 1 == adData.getCreative().getButtonText()
                && adData.getWeightInfo() != null && !TextUtils.isEmpty(adData.getWeightInfo().getAppPackage()) && !AdJumpHelper.isAppInstalled(context, adData.getWeightInfo().getAppPackage())
                && (adData.getCreative().getExpireTime() == 2 || adData.getCreative().getExpireTime() == 1 == isReport);
    }

    /**
     * Called for third-party-mode creatives and for non-vivo phones coming through
     * handleVivoPhoneAction. With track action type 1 it first tries the landing page: success
     * reports status 0 and returns 1, and failure reports status 1 with the setting's count and
     * label. A failure, or any other action type, sets params' result to 1 and continues into
     * handleLinkWithCallback, whose code is returned.
     */
    private static int handleDialogAction(Context context, AdData adData, AdRequestParams params, ClickCallback callback) {
        int result;
        ActionInfo actionInfo = adData.getTrackInfo();
        if (actionInfo != null && 1 == actionInfo.getActionType()) {
            Setting setting = AdJumpHelper.openLandingPage(context, adData, params.extraInfo, params.scene);
            if (setting.enabled) {
                AdReportHelper.reportLandingResult(adData, 0, 0,
                        "", params.sourceAppend, params.clickType, params.clickPosition, params.extraData);
                result = 1;
            } else {
                AdReportHelper.reportLandingResult(adData, 1, setting.count, setting.label,
                        params.sourceAppend, params.clickType, params.clickPosition, params.extraData);
                params.setResult(1);
                result = handleLinkWithCallback(context, adData, params, callback);
            }
        } else {
            params.setResult(1);
            result = handleLinkWithCallback(context, adData, params, callback);
        }
        return result;
    }

    /**
     * Launches the weight info's package when it is installed and returns 1. Otherwise, if the
     * item is enabled or the device runs below API 24 (N), it tries the scheme and returns 1; when
     * that fails it calls openByType and returns 0. Missing ad data or weight info returns
     * params.defaultResult.
     */
    public static int handleLinkWithCallback(
            Context ctx, AdData adData, AdRequestParams params, ClickCallback callback) {
        if (adData == null || adData.getWeightInfo() == null) {
            return params.defaultResult;
        }
        AdItem adItem = adData.getWeightInfo();
        String pkg = adItem.getAppPackage();
        boolean appInstalled = AdJumpHelper.isAppInstalled(ctx, pkg);
        int result;
        if (appInstalled) {
            AdJumpHelper.launchApp(
                    ctx, pkg, adData, params.sourceAppend, String.valueOf(params.clickSource), String.valueOf(params.scene));
            result = 1;
        } else if (adItem.isEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (AdJumpHelper.openScheme(ctx, adData, pkg, params.sourceAppend)) {
                result = 1;
            } else {
                AdJumpHelper.openByType(
                        ctx, adData, false, params.extraInfo, params.sourceAppend,
                        params.clickTypeCode, params.scene, params.clickSource);
                result = 0;
            }
        } else {
            // Reached only when the app is missing, the item is disabled and the device is on N or
            // later.
            result = handleDownloadWithCallback(ctx, adData, params, callback);
        }
        return result;
    }

    /**
     * Uses the item's name as a URL and its package for the download checks. An empty name hands
     * the click to the callback, or to openByType when there is none, and returns 0. An
     * interactive item opens the name through openUrl and returns its 4 or -1. Every other path
     * returns 5, whether or not a download or dialog was started.
     */
    public static int handleDownloadWithCallback(
            Context ctx, AdData adData, AdRequestParams params, ClickCallback callback) {
        if (adData == null || adData.getWeightInfo() == null) {
            return params.defaultResult;
        }
        AdItem adItem = adData.getWeightInfo();
        String url = adItem.getName();
        String pkg = adItem.getAppPackage();
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onAdAction(adData);
            } else {
                AdJumpHelper.openByType(
                        ctx, adData, false, params.extraInfo, params.sourceAppend, params.clickTypeCode, params.scene, params.clickSource);
            }
            return 0;
        }
        if (adItem.isInteractive()) {
            return openUrl(ctx, adData, url);
        }
        // 普通下载
        boolean isUsed = AdPackageChecker.isDownloaded(AppManager.getInstance().getContext(), pkg, adItem.getSize());
        int adType = params.adType;
        // Ad types 9, 2, 4 and 14 force the download branch and skip the confirmation dialog even
        // when needConfirm is true. Worked case: adType 4, package neither cached nor downloaded,
        // needConfirm true; needDownload is true, the sort test is bypassed, and the download
        // starts with flag 0 and is reported.
        boolean notShown = adType == 9
                || adType == 2
                || adType == 4
                || adType == 14;
        // An ad that is none of these types, is not held by AdCacheManager and is not downloaded
        // is left untouched.
        boolean needDownload = notShown || AdCacheManager.getInstance().contains(pkg) || isUsed;

        if (needDownload) {
            if (isUsed) { //直接安装
                AdCacheManager.getInstance().install(adData);
            } else {
                if (!AdCacheManager.getInstance().needConfirm(pkg)) {
                    //正常下载流程 - 不提示
                    AdCacheManager.getInstance().download(adData, params.adType, 0);
                } else {
                    // When confirmation is needed, sort 0 or one of the listed ad types still
                    // downloads directly and reports the event. Otherwise the template type
                    // decides between a confirmation dialog and the caller's own handling.
                    int sort = adData.getSort();
                    if (notShown || sort == 0) {
                        AdCacheManager.getInstance().download(adData, params.adType, 0);
                        AdReportHelper.reportAdEventExtra(adData, 0, "");
                    } else {
                        int templateType = adData.getTemplateType();
                        String appName = adData.getAppName();
                        // Template 2 always gets the dialog. Templates 5, 6 and 12 get it only
                        // when the app name is empty; otherwise they go to the callback, or to
                        // openByType without one. Any other template type does nothing here.
                        if (templateType == 2) {
                            showClickDialogAsync(ctx, adData, adItem, true, params.adType);
                        } else if (templateType == 5
                                || templateType == 6
                                || templateType == 12) {
                            if (TextUtils.isEmpty(appName)) {
                                showClickDialogAsync(ctx, adData, adItem, true, params.adType);
                            } else {
                                if (callback != null) {
                                    callback.onAdAction(adData);
                                } else {
                                    AdJumpHelper.openByType(
                                            ctx, adData, false, params.extraInfo, params.sourceAppend, params.clickTypeCode, params.scene, params.clickSource);
                                }
                            }
                        }
                    }
                }
            }
        }
        return 5;
    }

    /**
     * On a vivo phone, track action type 1 tries the landing page first and returns 1 on success.
     * A failure is reported and then, like any other action type, continues into
     * handleNonVivoAction. Off a vivo phone the click goes to handleDialogAction.
     */
    private static int handleVivoPhoneAction(
            Context context, AdData adData, AdRequestParams params, ClickCallback callback) {
        int result;
        ActionInfo actionInfo = adData.getTrackInfo();
        if (SystemUtils.isVivoPhone()) {
            if (actionInfo != null && 1 == actionInfo.getActionType()) {
                Setting setting = AdJumpHelper.openLandingPage(context, adData, params.extraInfo, params.scene);
                if (setting.enabled) {
                    AdReportHelper.reportLandingResult(adData, 0, 0, "",
                            params.sourceAppend, params.clickType, params.clickPosition, params.extraData);
                    return 1;
                } else {
                    AdReportHelper.reportLandingResult(adData, 1, setting.count, setting.label,
                            params.sourceAppend, params.clickType, params.clickPosition, params.extraData);
                    result = handleNonVivoAction(context, adData, params, callback);
                }
            } else {
                result = handleNonVivoAction(context, adData, params, callback);
            }
        } else {
            result = handleDialogAction(context, adData, params, callback);
        }
        return result;
    }

    /**
     * Reads the package name from the weight info's icon URL field, using "" when there is no
     * weight info. An installed package is launched and reported as a click, giving 1; with null
     * weight info the default result is kept. For a package that is not installed, an intercepting
     * callback gives 0, template 2 takes openAd and returns 2, and other templates call openByType
     * and return 0.
     */
    private static int handleNonVivoAction(
            Context context, AdData adData, AdRequestParams params, ClickCallback callback) {
        ContentInfo info = adData.getWeightInfo();
        String pkg = info == null ? "" : info.getIconUrl();
        boolean isInstalled = AdJumpHelper.isAppInstalled(context, pkg);
        int templateType = adData.getTemplateType();
        int result = params.defaultResult;
        if (isInstalled) {
            if (info != null) {
                AdJumpHelper.launchApp(
                        context, info.getIconUrl(), adData, params.sourceAppend,
                        String.valueOf(params.clickSource), String.valueOf(params.scene));
                AdReportUtil.reportAdClick(
                        adData, StringDecryptor.decode(new byte[]{}, 57),
                        String.valueOf(params.scene));
                result = 1;
            }
        } else {
            boolean isGame = templateType == 5 || templateType == 6;
            // The interception check runs before any template branch, so an intercepting callback
            // suppresses openAd and openByType alike.
            if (callback != null && callback.shouldIntercept(adData)) {
                return 0;
            }
            if (templateType == 2) {
                if (adData.getWeightInfo() == null
                        || adData.getWeightInfo().getCategory() != 1
                        || !isGame) {
                    AdJumpHelper.openAd(context, adData, params);
                    return 2;
                }
                AdJumpHelper.openByType(
                        context, adData, false, params.extraInfo, params.sourceAppend,
                        params.clickTypeCode, params.scene, params.clickSource);
            } else {
                AdJumpHelper.openByType(
                        context, adData, false, params.extraInfo, params.sourceAppend,
                        params.clickTypeCode, params.scene, params.clickSource);
            }
            result = 0;
        }
        return result;
    }

    /**
     * Handles template 8. Without track action type 1 it goes straight to openDeepLink. Otherwise
     * it tries the landing page, returning 1 on success, and after reporting a failure falls back
     * to openDeepLink. params.defaultResult is passed down as the code openDeepLink returns when
     * it cannot open the link.
     */
    private static int handleLinkAction(
            Context context, AdData adData, AdRequestParams params) {
        int result;
        int defaultCode = params.defaultResult;
        ActionInfo actionInfo = adData.getTrackInfo();
        if (actionInfo == null || 1 != actionInfo.getActionType()) {
            result = openDeepLink(
                    context, adData, params.clickType, params.clickPosition, params.sourceAppend, params.extraData,
                    defaultCode, params.scene);
        } else {
            Setting setting = AdJumpHelper.openLandingPage(context, adData, params.extraInfo, params.scene);
            if (setting.enabled) {
                AdReportHelper.reportLandingResult(adData, 0, 0, "", params.sourceAppend,
                        params.clickType, params.clickPosition, params.extraData);
                result = 1;
            } else {
                AdReportHelper.reportLandingResult(adData, 1, setting.count, setting.label, params.sourceAppend,
                        params.clickType, params.clickPosition, params.extraData);
                result = openDeepLink(context, adData, params.clickType, params.clickPosition, params.sourceAppend, params.extraData,
                        defaultCode, params.scene);
            }
        }
        return result;
    }

    /**
     * Handles template 1. A successful landing page (track action type 1) returns 1. A failed one,
     * or any other action type, ends in openByType with the click type mapped by mapResultCode,
     * and returns 0.
     */
    private static int handleDownloadAction(
            Context context, AdData adData, AdRequestParams params) {
        ActionInfo actionInfo = adData.getTrackInfo();
        if (actionInfo != null && 1 == actionInfo.getActionType()) {
            Setting setting = AdJumpHelper.openLandingPage(context, adData, params.extraInfo, params.scene);
            if (setting.enabled) {
                AdReportHelper.reportLandingResult(adData, 0, 0, "", params.sourceAppend,
                        params.clickType, params.clickPosition, params.extraData);
                return 1;
            } else {
                AdReportHelper.reportLandingResult(adData, 1, setting.count, setting.label, params.sourceAppend,
                        params.clickType, params.clickPosition, params.extraData);
                AdJumpHelper.openByType(
                        context, adData, false, params.extraInfo, params.sourceAppend, mapResultCode(params.clickType),
                        params.scene, params.clickSource);
                return 0;
            }
        } else {
            AdJumpHelper.openByType(
                    context, adData, false, params.extraInfo, params.sourceAppend, mapResultCode(params.clickType),
                    params.scene, params.clickSource);
            return 0;
        }
    }

    /**
     * Translates the click type into the code openByType receives: 1 stays 1, 3 becomes 2, and 4
     * becomes 3. Any other value, including 2 and 0, gives -1.
     */
    private static int mapResultCode(int code) {
        switch (code) {
            case 1:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Off vivo phones every ad counts as clickable. On a vivo phone only one whose creative is in
     * third-party mode does, and null ad data or a null creative gives false.
     */
    public static boolean isVivoAdClickable(AdData adData) {
        if (!SystemUtils.isVivoPhone()) {
            return true;
        }
        return adData != null && adData.getCreative() != null
                && adData.getCreative().isThirdPartyMode();
    }

    /**
     * Passes false as the dialog flag, so the posted task downloads with flag 0 and reports the
     * event without showing a dialog.
     */
    public static void showClickDialog(
            Context context, AdData adData, AdItem adItem, int adType) {
        showClickDialogAsync(context, adData, adItem, false, adType);
    }

    /**
     * jumpType 1 launches an installed package and returns 1, or, for a package held by
     * AdCacheManager, goes through showClickDialog and returns 5; a package in neither state
     * leaves -1. Any other jumpType resets params' result to -1 and runs handleOpenAd, and this
     * method still returns -1. Missing data returns -1, not params.defaultResult.
     */
    public static int handleResultCode(
            Context context, AdData adData, int jumpType, AdRequestParams params) {
        int result = -1;
        if (adData == null || adData.getWeightInfo() == null) {
            return result;
        }
        AdItem adItem = adData.getWeightInfo();
        String pkg = adItem.getAppPackage();
        if (jumpType == 1) {
            if (AdJumpHelper.isAppInstalled(context, pkg)) {
                AdJumpHelper.launchApp(
                        context, pkg, adData, params.sourceAppend, String.valueOf(params.clickSource), String.valueOf(params.scene));
                result = 1;
            } else if (AdCacheManager.getInstance().contains(pkg)) {
                showClickDialog(context, adData, adItem, params.adType);
                result = 5;
            }
        } else {
            params.setResult(-1);
            handleOpenAd(context, adData, params);
        }
        return result;
    }

    /**
     * Posts a ClickDialogTask through ThreadUtils2.runOnMain so any dialog is built on the main
     * thread. The isNotUsed argument becomes the task's showDialog flag: true shows the
     * confirmation dialog, false downloads without one.
     */
    public static void showClickDialogAsync(
            Context context, AdData adData, AdItem adItem, boolean isNotUsed, int adType) {
        ThreadUtils2.runOnMain(
                new ClickDialogTask(isNotUsed, context, adItem, adData, adType));
    }

    public static int handleAdClick(Context ctx, AdData adData, AdRequestParams params) {
        return handleAdClickWithCallback(ctx, adData, params, null);
    }

    /**
     * Download path used by handleOpenAd. It mirrors handleDownloadWithCallback but takes no
     * callback. An empty name returns params.defaultResult instead of opening anything. When
     * confirmation is needed for an unlisted ad type with non-zero sort, it posts the task with
     * the dialog flag false, so the package still downloads without a dialog.
     */
    public static int handleFallbackLink(
            Context context, AdData adData, AdRequestParams params) {
        int defaultCode = params.defaultResult;
        if (adData == null || adData.getWeightInfo() == null) {
            return defaultCode;
        }
        AdItem adItem = adData.getWeightInfo();
        String name = adItem.getName();
        String pkg = adItem.getAppPackage();
        if (TextUtils.isEmpty(name)) {
            return defaultCode;
        }
        if (adItem.isInteractive()) {
            return openUrl(context, adData, name);
        }
        boolean isUsed = AdPackageChecker.isDownloaded(AppManager.getInstance().getContext(), pkg, adItem.getSize());
        int adType = params.adType;
        // Same condition as in handleDownloadWithCallback: ad type 9, 2, 4 or 14, a package
        // already cached, or one already downloaded.
        boolean needDownload = adType == 9
                || adType == 2
                || adType == 4
                || adType == 14
                || AdCacheManager.getInstance().contains(pkg)
                || isUsed;
        if (needDownload) {
            if (isUsed) { //直接安装
                AdCacheManager.getInstance().install(adData);
            } else {
                if (!AdCacheManager.getInstance().needConfirm(pkg)) {
                    //正常下载流程 - 不提示
                    AdCacheManager.getInstance().download(adData, params.adType, 0);
                } else {
                    int sort = adData.getSort();
                    if (adType == 9 || adType == 2 || adType == 4 || adType == 14 || sort == 0) {
                        AdCacheManager.getInstance().download(adData, params.adType, 0);
                        AdReportHelper.reportAdEventExtra(adData, 0, "");
                    } else {
                        showClickDialogAsync(context, adData, adItem, false, params.adType);
                    }
                }
            }
        }
        return 5;
    }

    /**
     * Logs the description, resets params' result to -1, and starts from -1, which is returned for
     * null ad data or an unlisted template type. Third-party-mode creatives go to
     * handleDialogAction ahead of everything else. Next, when shouldShowClickDialog passes with
     * params.autoClick as its flag, the app detail page opens and 0 is returned.
     */
    public static int handleAdClickWithCallback(
            Context ctx, AdData adData, AdRequestParams params, ClickCallback callback) {
        String message = StringDecryptor.decode(new byte[]{}, 81) + params.description;
        LogUtils.d(StringDecoder.decode(new byte[]{}, 203), message);
        int result = -1;
        params.setResult(-1);
        if (adData != null) {
            if (adData.getCreative() != null && adData.getCreative().isThirdPartyMode()) {
                result = handleDialogAction(ctx, adData, params, callback);
            } else if (shouldShowClickDialog(ctx, adData, params.autoClick)) {
                AdJumpHelper.openAppDetail(ctx, adData, params.sourceAppend);
                result = 0;
            } else {
                // 按模板类型分发点击
                switch (adData.getTemplateType()) {
                    case 1:
                        result = handleDownloadAction(ctx, adData, params);
                        break;
                    case 2:
                    case 5:
                    case 6:
                    case 12:
                        result = handleVivoPhoneAction(ctx, adData, params, callback);
                        break;
                    case 8:
                        return handleLinkAction(ctx, adData, params);
                    case 9:
                        return handleAppOpenAction(ctx, adData, params);
                    case 10:
                        return handleMiniAppAction(ctx, adData, params);
                    case 11:
                        return handleLaunchAction(ctx, adData, params);
                    default:
                        return result;
                }
            }
        }
        return result;
    }

    public static int handleLink(Context ctx, AdData adData, AdRequestParams params) {
        return handleLinkWithCallback(ctx, adData, params, null);
    }

    /**
     * Unlike handleLinkWithCallback, has no Android version check. An installed package launches
     * and returns 1, and an enabled item tries its scheme and keeps 1 on success. A failed scheme
     * or a disabled item returns handleFallbackLink's code.
     */
    public static int handleOpenAd(Context context, AdData adData, AdRequestParams params) {
        if (adData == null || adData.getWeightInfo() == null) {
            return params.defaultResult;
        }
        AdItem adItem = adData.getWeightInfo();
        String pkg = adItem.getAppPackage();
        boolean appInstalled = AdJumpHelper.isAppInstalled(context, pkg);
        int result = 1;
        if (appInstalled) {
            AdJumpHelper.launchApp(
                    context, pkg, adData, params.sourceAppend, String.valueOf(params.clickSource), String.valueOf(params.scene));
        } else if (adItem.isEnabled()) {
            if (!AdJumpHelper.openScheme(context, adData, pkg, params.sourceAppend)) {
                result = handleFallbackLink(context, adData, params);
            }
        } else {
            result = handleFallbackLink(context, adData, params);
        }
        return result;
    }

    /**
     * Handles template 9 and expects non-null ad data, which is dereferenced unchecked. It
     * launches the weight info's target package when installed and returns 1. Otherwise track
     * action type 1 opens the landing page with no extra info. Success reports 2 and 1 through
     * reportOpenResult and returns 3; failure reports 2 and 2 with the setting's label and leaves
     * -1.
     */
    public static int handleAppOpenAction(Context context, AdData adData, AdRequestParams params) {
        AdItem adItem = adData.getWeightInfo();
        ActionInfo actionInfo = adData.getTrackInfo();
        int result = 1;
        if (adItem != null && AdJumpHelper.isAppInstalled(context, adItem.getTargetPackage())) {
            AdJumpHelper.launchApp(
                    context, adItem.getTargetPackage(), adData, params.sourceAppend,
                    String.valueOf(params.clickSource), String.valueOf(params.scene));
        } else if (actionInfo != null && actionInfo.getActionType() == 1) {
            Setting setting = AdJumpHelper.openLandingPage(context, adData, null, params.scene);
            if (setting != null && setting.enabled) {
                AdReportHelper.reportOpenResult(adData, 2, 1, "", params.sourceAppend);
                result = 3;
            } else {
                AdReportHelper.reportOpenResult(adData, 2, 2, setting.label, params.sourceAppend);
                result = -1;
            }
        } else {
            result = -1;
        }
        // Worked case: target not installed, action type 0 and a non-empty app name, so -1 becomes
        // 0 and openByType runs. With an empty app name, -1 is returned.
        if (result == -1 && !TextUtils.isEmpty(adData.getAppName())) {
            result = 0;
            AdJumpHelper.openByType(
                    context, adData, false, null, params.sourceAppend, mapResultCode(params.clickType),
                    params.scene, params.clickSource);
        }
        return result;
    }

    /**
     * Handles template 10. Opens the mini app and returns 1 on success. On failure it reports the
     * label, calls openByType and returns 0, passing params.autoClick rather than false as
     * openByType's boolean.
     */
    private static int handleMiniAppAction(Context context, AdData adData, AdRequestParams params) {
        Setting setting = AdJumpHelper.openMiniApp(context, adData, params.extraInfo, params.scene);
        int result = 1;
        if (setting.enabled) {
            AdReportHelper.reportOpenResult(adData, 3, 1, "", params.sourceAppend);
        } else {
            AdReportHelper.reportOpenResult(adData, 3, 2, setting.label, params.sourceAppend);
            AdJumpHelper.openByType(
                    context, adData, params.autoClick, params.extraInfo, params.sourceAppend,
                    mapResultCode(params.clickType), params.scene, params.clickSource);
            result = 0;
        }
        return result;
    }

    /**
     * Handles template 11 by launching the end-card info through AppInstallManager. Each failure
     * gets an error code: 1 for an unsupported launch key, 3 when the manager is not ready, 2 for
     * an empty URL and 4 when launch fails. A non-zero code is reported and followed by
     * openByType, returning 0; success returns 1. Without end-card info the code stays 0, so
     * nothing is reported or opened and 0 is returned.
     */
    private static int handleLaunchAction(Context context, AdData adData, AdRequestParams params) {
        AdAppInfo appInfo = adData.getEndCardInfo();
        int errorCode;
        String errorMsg;
        if (appInfo != null) {
            AppInstallManager manager = AppInstallManager.getInstance(context);
            if (manager.isSupported(adData.getLaunchKey())) {
                if (!manager.isReady()) {
                    errorMsg = StringDecoder.decode(new byte[]{}, 144);
                    errorCode = 3;
                } else if (TextUtils.isEmpty(appInfo.url)) {
                    errorMsg = StringDecoder.decode(new byte[]{}, 84);
                    errorCode = 2;
                } else {
                    try {
                        // API 29 上先启动指定包的启动组件
                        if (Build.VERSION.SDK_INT == 29) {
                            Intent launchIntentForPackage = context.getPackageManager()
                                    .getLaunchIntentForPackage(StringDecryptor.decode(new byte[]{}, 123));
                            Intent intent = new Intent(StringDecryptor.decode(new byte[]{}, 219));
                            intent.addCategory(StringDecoder.decode(new byte[]{}, 145));
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity
                            // needs when the context may not be an activity.
                            intent.addFlags(268435456);
                            intent.setComponent(launchIntentForPackage.getComponent());
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        LogUtils.e(StringDecryptor.decode(new byte[]{}, 203), message);
                    }
                    if (manager.launch(appInfo)) {
                        AdReportHelper.reportLaunchResult(adData, 0, 0, "", params.sourceAppend,
                                params.clickType, params.clickPosition, params.extraData);
                        return 1;
                    }
                    errorMsg = StringDecryptor.decode(new byte[]{}, 252);
                    errorCode = 4;
                }
            } else {
                errorMsg = StringDecoder.decode(new byte[]{}, 197);
                errorCode = 1;
            }
        } else {
            errorMsg = "";
            errorCode = 0;
        }
        if (errorCode != 0) {
            AdReportHelper.reportLaunchResult(adData, 1, errorCode, errorMsg, params.sourceAppend,
                    params.clickType, params.clickPosition, params.extraData);
            AdJumpHelper.openByType(
                    context, adData, false, params.extraInfo, params.sourceAppend,
                    mapResultCode(params.clickType), params.scene, params.clickSource);
        }
        return 0;
    }

    /**
     * Opens the deep link only when its info has action type 1: an intent built from its URL, with
     * the ad extras and the new-task flag, is started, reported as success, and 1 is returned. A
     * start that throws reports failure and returns defaultCode. Deep-link info of any other type,
     * or none at all, also returns defaultCode.
     */
    private static int openDeepLink(
            Context context, AdData adData, int clickType, int clickPosition,
            String sourceAppend, String extraData, int defaultCode, int scene) {
        ActionInfo deepLinkInfo = adData.getDeepLinkInfo();
        int result = 1;
        String errorMsg;
        if (deepLinkInfo != null && 1 == deepLinkInfo.getActionType()) {
            try {
                Intent intent = new Intent(StringDecryptor.decode(new byte[]{}, 24));
                intent.addFlags(268435456);
                intent.setData(Uri.parse(deepLinkInfo.getUrl()));
                AdJumpHelper.putAdExtras(intent, adData);
                context.startActivity(intent);
                AdReportHelper.reportDeepLinkResult(adData, 0, sourceAppend, clickType, clickPosition, extraData);
                errorMsg = "";
            } catch (Exception e) {
                errorMsg = StringDecoder.decode(new byte[]{}, 217);
                AdReportHelper.reportDeepLinkResult(adData, 1, sourceAppend, clickType, clickPosition, extraData);
                result = defaultCode;
            }
        } else {
            errorMsg = StringDecoder.decode(new byte[]{}, 34);
            result = defaultCode;
        }
        // The success path leaves the message empty, so it never reaches reportDeepLinkFailure.
        if (!TextUtils.isEmpty(errorMsg)) {
            AdReportUtil.reportDeepLinkFailure(adData, errorMsg, String.valueOf(scene));
        }
        return result;
    }

    /**
     * Starts an intent carrying the parsed URI with the new-task flag. A parse or start failure
     * returns -1 before anything is reported. On success the event report runs in its own try, so
     * a reporting exception cannot change the returned 4.
     */
    private static int openUrl(Context context, AdData adData, String url) {
        int result = 4;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 52), uri);
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            return -1;
        }
        try {
            AdReportHelper.reportAdEventExtra(adData, 0, "");
        } catch (Exception e) {
        }
        return result;
    }
}
