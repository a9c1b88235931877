/*
 * Static helpers that turn an ad's data into an outbound jump: a store page, a deeplink or intent
 * URL, a quick-app URI, a launch of an installed app, or the SDK's own WebView activity. openAd
 * picks between a bid-supplied URL (openReplacedUrl) and a store intent (openAppDirectly). When
 * the bid URL cannot be started it falls back to openAppDirectly, which in turn falls back to
 * openByType, and openByType routes by the ad's width value to openWebView, openQuickApp or an
 * error report. The deeplink paths parse a URL into an Intent, substitute back-url placeholders
 * through replaceBackUrl, clear any explicit target, attach ad extras and start it from an
 * Activity, mapping each failure to a numeric code. Failures go to AdReportUtil.reportAdEvent only
 * when the error code string is non-empty, and click outcomes go to AdReportHelper; the only
 * static state is urlMarker, set once in the static initializer.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.listener.OpenResultListener;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.TrackInfo;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.net.HttpUtil;
import com.vivo.mobilead.util.broadcast.BroadcastRegistry;
import com.vivo.mobilead.web.AdWebViewClient;
import com.vivo.mobilead.web.VivoADSDKWebView;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AdJumpHelper {
    /**
     * Set once in the static initializer; openWebView adds a boolean extra when the ad's app name
     * contains this text.
     */
    public static final String urlMarker;

    /**
     * Returns -1 when the package is not installed, because NameNotFoundException is swallowed and
     * info stays null; otherwise returns the int versionCode from the PackageInfo.
     */
    public static int getVersionCode(Context context, String pkgName) {
        PackageInfo info = null;
        int versionCode = -1;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * Wraps the parsed JSON of n as the single value of a new object and returns its string form.
     * If n is null or not valid JSON, the exception is logged and the result is the empty object
     * "{}", so callers always get a JSON string.
     */
    private static String buildJsonParam(String n) {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject json = new JSONObject(n);
            jSONObject.put(StringDecryptor.decrypt(new byte[]{}, 225), json);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 203), StringDecryptor.decrypt(new byte[]{}, 249), e);
        }
        String param = jSONObject.toString();
        LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 130), StringDecryptor.decrypt(new byte[]{}, 53) + param);
        return param;
    }

    /**
     * Tries a first target package and retries with a second one on ActivityNotFoundException. A
     * second ActivityNotFoundException, or any other exception, propagates to the caller;
     * openQuickApp relies on that to reach its own generic attempt.
     */
    private static void openUri(Context c, String url) throws Exception {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 22));
        if (!(c instanceof Activity)) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK; starting an activity from a non-Activity
            // context needs a new task, while an Activity context keeps the launch in its own
            // task.
            intent.setFlags(268435456);
        }
        try {
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setPackage(StringDecoder.decode(new byte[]{}, 185));
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(StringDecoder.decode(new byte[]{}, 65));
            c.startActivity(intent);
        }
    }

    /**
     * Maps the URL's scheme to a package through AdWebViewClient.schemePackages. Returns null when
     * the scheme has no entry or the parse throws (for example on a null url), so callers only pin
     * a package when this is non-empty.
     */
    private static String getSchemePackage(String url) {
        HashMap<String, String> map;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            map = AdWebViewClient.schemePackages;
            if (map.containsKey(scheme)) {
                return map.get(scheme);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a store-style URI carrying the ad's app name as a query parameter, plus the weight
     * info's description when that is non-empty. The outcome is reported as a click with type 4:
     * result 1 after startActivity returns, result 2 when anything in the try throws.
     */
    public static void openAppByUri(Context context, AdData adItem, String sourceAppend) {
        Intent intent = new Intent();
        try {
            String pkgName = adItem.getAppName();
            String publisher = "";
            Uri uri = new Uri.Builder().scheme(StringDecoder.decode(new byte[]{}, 186)).authority(StringDecoder.decode(new byte[]{}, 11)).appendQueryParameter(StringDecoder.decode(new byte[]{}, 170), pkgName).appendQueryParameter(StringDecoder.decode(new byte[]{}, 190), StringDecryptor.decrypt(new byte[]{}, 132)).build();
            if (adItem != null) {
                if (!(adItem == null || adItem.getWeightInfo() == null)) {
                    publisher = adItem.getWeightInfo().getDesc();
                }
            }
            // An empty or null description adds no parameter, so the URI keeps only the two base
            // query parameters.
            if (!TextUtils.isEmpty(publisher)) {
                uri = uri.buildUpon().appendQueryParameter(StringDecoder.decode(new byte[]{}, 136), publisher).build();
            }
            intent.setPackage(StringDecoder.decode(new byte[]{}, 97));
            intent.setData(uri);
            context.startActivity(intent);
            // Reported only after startActivity returns without throwing, so a failed start takes
            // the catch branch and reports result 2 instead.
            AdReportHelper.reportAdClick(adItem, 4, 1, "", sourceAppend);
        } catch (Exception unused) {
            AdReportHelper.reportAdClick(adItem, 4, 2, "", sourceAppend);
        }
    }

    /**
     * False for a null context, an empty name, or a package the PackageManager does not know
     * (logged). Exceptions other than NameNotFoundException are not caught here.
     */
    public static boolean isAppInstalled(Context context, String str) {
        PackageInfo packageInfo = null;
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 31), StringDecryptor.decrypt(new byte[]{}, 200) + str + StringDecoder.decode(new byte[]{}, 7));
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Strings longer than 128 characters are cut to their first 127: a 200-character message
     * becomes 127 characters, while one of exactly 128 is kept whole. Null and empty strings are
     * returned as they are.
     */
    private static String limitLength(String s) {
        return (!TextUtils.isEmpty(s) && s.length() > 128) ? s.substring(0, 127) : s;
    }

    /**
     * Starts the bid-supplied URL after substituting the request's replace flag into it and
     * appending a timestamp. On success it reports a click with type 2 and result 1. On failure it
     * reports result 2 with the trimmed exception message and then tries openAppDirectly with the
     * ad's weight info. Does nothing without bid info; mAdParams must be non-null.
     */
    private static void openReplacedUrl(Context c, AdData adData, AdRequestParams mAdParams) {
        if (adData != null && adData.getBidInfo() != null) {
            String url = adData.getBidInfo().getUrl();
            // The URL type chooses which placeholder is replaced and with what: for any type other
            // than 1 the flag becomes "1" or "0", and for type 1 it becomes one of two other
            // decoded values.
            if ((adData.getBidInfo() == null ? 0 : adData.getBidInfo().getUrlType()) != 1) {
                // replaceAll treats its first argument as a regular expression and replaces every
                // match, not just the first.
                url = url.replaceAll(StringDecoder.decode(new byte[]{}, 130), mAdParams.replaceFlag ? String.valueOf(1) : String.valueOf(0));
            } else {
                url = url.replaceAll(StringDecoder.decode(new byte[]{}, 217), mAdParams.replaceFlag ? StringDecoder.decode(new byte[]{}, 80) : StringDecoder.decode(new byte[]{}, 53));
            }
            // Appending System.currentTimeMillis() makes the started URL differ on each call, even
            // for the same ad.
            String appUrl = url + StringDecryptor.decrypt(new byte[]{}, 252) + StringDecoder.decode(new byte[]{}, 18) + StringDecoder.decode(new byte[]{}, 142) + System.currentTimeMillis();
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(appUrl));
                // NEW_TASK is set unconditionally here, so this works from any context type.
                intent.setFlags(268435456);
                intent.setPackage(StringDecryptor.decrypt(new byte[]{}, 192));
                c.startActivity(intent);
                AdReportHelper.reportAdClick(adData, 2, 1, "", mAdParams.sourceAppend);
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 50), StringDecoder.decode(new byte[]{}, 85), e);
                AdReportHelper.reportAdClick(adData, 2, 2, limitLength(e.getMessage()), mAdParams.sourceAppend);
                openAppDirectly(c, adData, mAdParams, adData.getWeightInfo());
            }
        }
    }

    /**
     * Tries openUri first, which targets two fixed packages in turn. If that throws, it retries
     * with a generic action intent that names no package. Only the retry's failures are reported:
     * ActivityNotFoundException and other exceptions get different error codes, and a successful
     * retry leaves errorCode empty so nothing is sent.
     */
    public static void openQuickApp(Context context, String url, AdData adData, int req_id) {
        LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 131), StringDecryptor.decrypt(new byte[]{}, 173));
        try {
            openUri(context, url);
        } catch (Exception e) {
            String errorCode;
            try {
                Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{}, 216));
                if (!(context instanceof Activity)) {
                    intent.setFlags(268435456);
                }
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                errorCode = "";
            } catch (ActivityNotFoundException ex) {
                LogUtil.logInfo(StringDecryptor.decrypt(new byte[]{}, 36), StringDecryptor.decrypt(new byte[]{}, 79));
                errorCode = StringDecoder.decode(new byte[]{}, 27);
            } catch (Exception ex) {
                LogUtil.logInfo(StringDecryptor.decrypt(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 77) + ex);
                errorCode = StringDecoder.decode(new byte[]{}, 26);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                // req_id travels as a string; for example 42 is reported as "42".
                AdReportUtil.reportAdEvent(adData, errorCode, String.valueOf(req_id));
            }
        }
    }

    /**
     * Passes a null url, so the intent URL can only come from the track info's label.
     */
    public static JumpResult openDeeplink(Context context, AdData item, BackUrlInfo backUrlInfo, int req_id) {
        return openDeeplinkUrl(context, null, item, backUrlInfo, req_id);
    }

    /**
     * Does nothing when adData or its weight info is null. A bid with a non-empty URL goes through
     * openReplacedUrl; otherwise the store intent is tried directly.
     */
    public static void openAd(Context context, AdData adData, AdRequestParams adParams) {
        if (adData != null && adData.getWeightInfo() != null) {
            AdItem androidItem = adData.getWeightInfo();
            if (adData.getBidInfo() == null || TextUtils.isEmpty(adData.getBidInfo().getUrl())) {
                openAppDirectly(context, adData, adParams, androidItem);
            } else {
                openReplacedUrl(context, adData, adParams);
            }
        }
    }

    /**
     * Opens the store page for the item's package, provided one fixed package is installed;
     * otherwise it goes straight to openByType. The store intent carries a HashMap of parameters
     * as one Serializable extra, and it is started only when resolveActivity finds a handler.
     * Every failure branch sets an error code and falls back to openByType with no landscape, no
     * back URL, video position -1 and video type 1. adParams must be non-null because its fields
     * are read on every path.
     */
    private static void openAppDirectly(Context context, AdData adData, AdRequestParams adParams, AdItem adItem) {
        if (adItem != null && adData != null) {
            if (!isAppInstalled(context, StringDecoder.decode(new byte[]{}, 111))) {
                // The fallback is chosen before any intent is built, so no click report is made on
                // this path.
                openByType(context, adData, false, null, adParams.sourceAppend, -1, adParams.reqId, 1);
                return;
            }
            String pkgName = adItem.getPkgName();
            String errorCode;
            try {
                Intent intent = new Intent();
                Uri uri = new Uri.Builder().scheme(StringDecryptor.decrypt(new byte[]{}, 183)).authority(StringDecoder.decode(new byte[]{}, 177)).appendQueryParameter(StringDecryptor.decrypt(new byte[]{}, 15), pkgName).build();
                intent.setPackage(StringDecoder.decode(new byte[]{}, 24));
                intent.setData(uri);
                // HashMap implements Serializable, which is why the whole map can travel as one
                // intent extra.
                HashMap<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}, 40), String.valueOf(adItem.getId()));
                params.put(StringDecryptor.decrypt(new byte[]{}, 141), Boolean.toString(true));
                params.put(StringDecryptor.decrypt(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 251));
                // The map carries the fixed number 6151 as a string.
                params.put(StringDecryptor.decrypt(new byte[]{}, 149), String.valueOf(6151));
                params.put(StringDecryptor.decrypt(new byte[]{}, 137), adParams.sourceId);
                // The channel key is added only when the item has a non-empty channel, so
                // receivers may see the map without it.
                if (!TextUtils.isEmpty(adItem.getChannel())) {
                    params.put(StringDecoder.decode(new byte[]{}, 72), adItem.getChannel());
                }
                String extraJson = adItem.getExtraJson();
                // buildJsonParam yields "{}" when the extra JSON is missing or unparseable, so
                // this key is always present.
                params.put(StringDecryptor.decrypt(new byte[]{}, 59), buildJsonParam(extraJson));
                params.put(StringDecryptor.decrypt(new byte[]{}, 222), adItem.getDesc());
                // One timestamp is read once and stored under two keys, so both values are equal.
                long currentTimeMillis = System.currentTimeMillis();
                params.put(StringDecoder.decode(new byte[]{}, 191), String.valueOf(currentTimeMillis));
                params.put(StringDecoder.decode(new byte[]{}, 199), String.valueOf(currentTimeMillis));
                String token = adData.getToken();
                if (!TextUtils.isEmpty(token)) {
                    params.put(StringDecryptor.decrypt(new byte[]{}, 72), token);
                }
                intent.putExtra(StringDecoder.decode(new byte[]{}, 112), params);
                // A null resolveActivity means no activity matches; checking first sends that case
                // to the fallback with its own error code instead of an ActivityNotFoundException.
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    context.startActivity(intent);
                    // These run only after startActivity returns, so the tracker caches the
                    // package and starts listening for package events only for a launched store
                    // page.
                    ActivityTracker.getInstance().registerPackageReceiver();
                    ActivityTracker.getInstance().addCacheEntry(pkgName);
                    AdReportHelper.reportAdClick(adData, 1, 1, "", adParams.sourceAppend);
                    if (!TextUtils.isEmpty(token)) {
                        // Registration per token happens only when the ad has a non-empty token,
                        // matching the map entry added above.
                        BroadcastRegistry.getInstance().ensureRegistered(token);
                    }
                    errorCode = "";
                } else {
                    // Store page not resolvable: fall back to the web page
                    errorCode = StringDecoder.decode(new byte[]{}, 7);
                    openByType(context, adData, false, null, adParams.sourceAppend, -1, adParams.reqId, 1);
                }
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 146), StringDecryptor.decrypt(new byte[]{}, 23), e);
                errorCode = StringDecryptor.decrypt(new byte[]{}, 207);
                openByType(context, adData, false, null, adParams.sourceAppend, -1, adParams.reqId, 1);
            }
            // errorCode stays empty only on the success branch, so a successful start sends no
            // event.
            if (!TextUtils.isEmpty(errorCode)) {
                AdReportUtil.reportAdEvent(adData, errorCode, String.valueOf(adParams.reqId));
            }
        }
    }

    /**
     * Starts an ACTION-style intent whose data is a decoded prefix followed by schemeUrl, with
     * NEW_TASK so any context works. Returns true when startActivity does not throw. On failure it
     * reports a click with type 1, result 2 and the trimmed message, then returns false; success
     * reports nothing here.
     */
    public static boolean openScheme(Context context, AdData item, String schemeUrl, String jump_scene) {
        try {
            Intent schemeIntent = new Intent(StringDecoder.decode(new byte[]{}, 57), Uri.parse(StringDecoder.decode(new byte[]{}, 177) + schemeUrl));
            schemeIntent.setFlags(268435456);
            context.startActivity(schemeIntent);
            return true;
        } catch (Exception e) {
            AdReportHelper.reportAdClick(item, 1, 2, limitLength(e.getMessage()), jump_scene);
            return false;
        }
    }

    /**
     * Chooses the jump by adData.getWidth(): 1 opens the SDK WebView, 2 opens a quick app using
     * the ad's app name as the URL, and any other value only reports an error event. adData must
     * be non-null because it is read before the branch.
     */
    public static void openByType(Context context, AdData adData, boolean shouldLandscape, BackUrlInfo backUrlInfo, String sourceAppend, int videoPosition, int req_id, int video_type) {
        LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 70) + adData.getWidth());
        int width = adData.getWidth();
        if (width == 1) {
            // Uses the 13-argument overload, so pageType becomes 1; deeplink support, full-screen
            // and preload are off, the logo path is empty and the cut-out type is -1.
            openWebView(context, adData, shouldLandscape, false, backUrlInfo, sourceAppend, videoPosition, req_id, video_type, false, "", -1, false);
        } else if (width != 2) {
            String reqId = String.valueOf(req_id);
            AdReportUtil.reportAdEvent(adData, StringDecoder.decode(new byte[]{}, 127), reqId);
        } else {
            openQuickApp(context, adData.getAppName(), adData, req_id);
        }
    }

    /**
     * Listener-based counterpart of openDeeplinkUrl that reads the URL only from the track info's
     * label. Failure codes passed to the listener: 1 parse error, 6 no scheme or host, 2
     * unresolvable with the app installed, 3 unresolvable and not installed, 5 start returned
     * false, 4 start threw. The listener, the track info and the context's Activity type are
     * required; a non-Activity context throws ClassCastException inside the start try and becomes
     * code 4.
     */
    public static void openIntentUrl(Context context, AdData item, BackUrlInfo backUrlInfo, OpenResultListener openResultListener, int req_id) {
        Intent intent;
        String errorCode;
        String intentUrl = item.getTrackInfo().getLabel();
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, so "intent:" URIs are parsed into their full
            // intent form.
            intent = Intent.parseUri(replaceBackUrl(intentUrl, backUrlInfo), 1);
            // Removing component and selector makes the parsed intent resolve implicitly, so the
            // URL itself cannot name a specific activity to start.
            clearExplicitTarget(intent);
            errorCode = "";
        } catch (URISyntaxException e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 196), StringDecryptor.decrypt(new byte[]{}, 210), e);
            intent = null;
            openResultListener.onFailure(1, StringDecoder.decode(new byte[]{}, 12));
            errorCode = StringDecoder.decode(new byte[]{}, 138);
        }
        if (intent != null) {
            // Recomputing the replacement on the same input gives the same URL, which is used here
            // only for the scheme-to-package lookup.
            String replacedIntentUrl = replaceBackUrl(intentUrl, backUrlInfo);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                String scheme = "";
                String host = "";
                Uri intentData = intent.getData();
                if (intentData != null) {
                    scheme = intentData.getScheme();
                    host = intentData.getHost();
                }
                // Without both scheme and host the URL is treated as malformed (code 6) before
                // installation is checked.
                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
                    openResultListener.onFailure(6, StringDecryptor.decrypt(new byte[]{}, 70));
                    errorCode = StringDecryptor.decrypt(new byte[]{}, 255);
                } else if (isAppInstalled(context, AdInfoUtils2.getPackageName(item))) {
                    openResultListener.onFailure(2, StringDecryptor.decrypt(new byte[]{}, 99));
                    errorCode = StringDecoder.decode(new byte[]{}, 214);
                } else {
                    openResultListener.onFailure(3, StringDecryptor.decrypt(new byte[]{}, 143));
                    errorCode = StringDecryptor.decrypt(new byte[]{}, 169);
                }
                LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 216), StringDecryptor.decrypt(new byte[]{}, 185));
            } else {
                String intentPackage = getSchemePackage(replacedIntentUrl);
                if (!(intent == null || TextUtils.isEmpty(intentPackage))) {
                    intent.setPackage(intentPackage);
                }
                putAdExtras(intent, item);
                intent.setFlags(268435456);
                LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 83), StringDecryptor.decrypt(new byte[]{}, 52));
                try {
                    // startActivityIfNeeded returns false when no new activity was started, which
                    // is reported as code 5; requestCode -1 asks for no result.
                    if (((Activity) context).startActivityIfNeeded(intent, -1)) {
                        openResultListener.onSuccess();
                    } else {
                        openResultListener.onFailure(5, StringDecryptor.decrypt(new byte[]{}, 8));
                        errorCode = StringDecryptor.decrypt(new byte[]{}, 119);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 46), StringDecryptor.decrypt(new byte[]{}, 21));
                    }
                } catch (Exception e2) {
                    openResultListener.onFailure(4, StringDecoder.decode(new byte[]{}, 30));
                    errorCode = StringDecryptor.decrypt(new byte[]{}, 48);
                    LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 26), StringDecryptor.decrypt(new byte[]{}, 221), e2);
                }
            }
        }
        // Only failure branches set a non-empty code, so a successful start sends no event.
        if (!TextUtils.isEmpty(errorCode)) {
            AdReportUtil.reportAdEvent(item, errorCode, String.valueOf(req_id));
        }
    }

    /**
     * Builds a URL from a decoded prefix plus the URL-encoded app name and delegates to
     * openDeeplinkUrl. A null item or empty app name returns code 6 without starting anything.
     * Because openDeeplinkUrl prefers a non-empty track label, this built URL is used only when
     * the label is empty. Exceptions are logged and the result obtained so far is returned.
     */
    public static JumpResult openEncodedDeeplink(Context context, AdData item, BackUrlInfo backUrlInfo, int req_id) {
        JumpResult result = new JumpResult();
        try {
            if (item == null || TextUtils.isEmpty(item.getAppName())) {
                result.success = false;
                result.code = 6;
                result.message = StringDecryptor.decrypt(new byte[]{}, 208);
                return result;
            }
            String encoded = URLEncoder.encode(item.getAppName(), StringDecoder.decode(new byte[]{}, 8));
            result = openDeeplinkUrl(context, StringDecryptor.decrypt(new byte[]{}, 246).concat(encoded), item, backUrlInfo, req_id);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 3), StringDecryptor.decrypt(new byte[]{}, 129), e);
        }
        return result;
    }

    /**
     * Starts a deeplink taken from the track info's label, or from url when the label is empty;
     * for example an empty label with url "x" uses "x". The result uses the same codes as
     * openIntentUrl (6, 2, 3, 5, 4), and is written only on failure paths, so success returns it
     * as constructed. An exception other than URISyntaxException during parsing leaves the intent
     * null and errorCode empty, so that case returns the constructed result and sends no report.
     */
    public static JumpResult openDeeplinkUrl(Context context, String url, AdData item, BackUrlInfo backUrlInfo, int req_id) {
        String scheme = "";
        // item must be non-null; its track info may be null.
        TrackInfo trackInfo = item.getTrackInfo();
        String intentUrl;
        if (trackInfo != null && !TextUtils.isEmpty(trackInfo.getLabel())) {
            intentUrl = trackInfo.getLabel();
        } else {
            intentUrl = url;
        }
        JumpResult result = new JumpResult();
        String errorCode = "";
        Intent intent;
        try {
            intent = Intent.parseUri(replaceBackUrl(intentUrl, backUrlInfo), 1);
            clearExplicitTarget(intent);
            errorCode = "";
        } catch (URISyntaxException e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 223), StringDecryptor.decrypt(new byte[]{}, 25), e);
            errorCode = StringDecoder.decode(new byte[]{}, 233);
            result.success = false;
            result.code = 6;
            result.message = StringDecoder.decode(new byte[]{}, 130);
            intent = null;
        } catch (Exception e) {
            intent = null;
        }
        if (intent != null) {
            String replacedIntentUrl = replaceBackUrl(intentUrl, backUrlInfo);
            // An unresolvable intent is classified by its data: both scheme and host present gives
            // 2 or 3 depending on installation, otherwise 6.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 216), StringDecryptor.decrypt(new byte[]{}, 167));
                result.success = false;
                String host = "";
                Uri intentData = intent.getData();
                if (intentData != null) {
                    scheme = intentData.getScheme();
                    host = intentData.getHost();
                }
                if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                    if (isAppInstalled(context, AdInfoUtils2.getPackageName(item))) {
                        result.code = 2;
                        result.message = StringDecoder.decode(new byte[]{}, 58);
                        errorCode = StringDecryptor.decrypt(new byte[]{}, 101);
                    } else {
                        result.code = 3;
                        result.message = StringDecryptor.decrypt(new byte[]{}, 133);
                        errorCode = StringDecryptor.decrypt(new byte[]{}, 233);
                    }
                } else {
                    result.code = 6;
                    result.message = StringDecoder.decode(new byte[]{}, 111);
                    errorCode = StringDecryptor.decrypt(new byte[]{}, 83);
                }
            } else {
                // When the scheme maps to a known package the intent is pinned to it; an empty
                // lookup leaves resolution to the system.
                String intentPackage = getSchemePackage(replacedIntentUrl);
                if (!TextUtils.isEmpty(intentPackage)) {
                    intent.setPackage(intentPackage);
                }
                putAdExtras(intent, item);
                intent.setFlags(268435456);
                LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 110), StringDecryptor.decrypt(new byte[]{}, 38));
                try {
                    // The cast requires an Activity context; otherwise the ClassCastException is
                    // caught below as code 4.
                    if (!((Activity) context).startActivityIfNeeded(intent, -1)) {
                        result.success = false;
                        result.code = 5;
                        result.message = StringDecryptor.decrypt(new byte[]{}, 24);
                        errorCode = StringDecoder.decode(new byte[]{}, 128);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 23), StringDecryptor.decrypt(new byte[]{}, 173));
                    }
                } catch (Exception e) {
                    result.success = false;
                    result.code = 4;
                    result.message = StringDecoder.decode(new byte[]{}, 22);
                    errorCode = StringDecryptor.decrypt(new byte[]{}, 160);
                    LogUtil.logErrorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 13), StringDecoder.decode(new byte[]{}, 253), e);
                }
            }
        }
        if (!TextUtils.isEmpty(errorCode)) {
            AdReportUtil.reportAdEvent(item, errorCode, String.valueOf(req_id));
        }
        return result;
    }

    /**
     * True only when the screen is on and the view is non-null and shown. When PowerManager is
     * unavailable the screen is assumed on. Any exception, for example from a null context, yields
     * false.
     */
    public static boolean isViewVisible(Context context, View mBannerView) {
        boolean isScreenOn = true;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 76));
            if (powerManager != null) {
                LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 242), StringDecoder.decode(new byte[]{}, 182) + powerManager.isScreenOn());
                if (!powerManager.isScreenOn()) {
                    isScreenOn = false;
                }
            }
            if (!isScreenOn || mBannerView == null || !mBannerView.isShown()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher intent and reports the outcome with reportAdResult, using one
     * value for started, one for start-threw and one for no launch intent. The two failure cases
     * also send an event. jumpScene is passed through String.valueOf, so a null scene is reported
     * as "null".
     */
    public static void launchApp(Context context, String packageName, AdData adItem, String apiSource, String cbid, String jumpScene) {
        String errorCode = "";
        // Returns null when the package is absent or has no launcher activity, which takes the
        // else branch.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            try {
                context.startActivity(intent);
                AdReportHelper.reportAdResult(adItem, apiSource, cbid, StringDecryptor.decrypt(new byte[]{}, 80), jumpScene);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(e.getMessage());
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 132), sb.toString());
                AdReportHelper.reportAdResult(adItem, apiSource, cbid, StringDecryptor.decrypt(new byte[]{}, 29), jumpScene);
                errorCode = StringDecryptor.decrypt(new byte[]{}, 215);
            }
        } else {
            AdReportHelper.reportAdResult(adItem, apiSource, cbid, StringDecoder.decode(new byte[]{}, 213), jumpScene);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder.decode(new byte[]{}, 104));
            sb2.append(packageName);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 244), sb2.toString());
            errorCode = StringDecryptor.decrypt(new byte[]{}, 161);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            AdReportUtil.reportAdEvent(adItem, errorCode, String.valueOf(jumpScene));
        }
    }

    /**
     * Best-effort launch through the application context held by AppManager. It does nothing when
     * that context is null, the name is empty, or there is no launch intent, and any exception is
     * swallowed without a report.
     */
    public static void launchAppByPackage(String pkgName) {
        if (AppManager.getInstance().getContext() != null && !TextUtils.isEmpty(pkgName)) {
            try {
                Context mContext = AppManager.getInstance().getContext();
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as the full overload with pageType 1.
     */
    public static void openWebView(Context context, AdData item, boolean shouldLandscape, boolean nineBlockADFullScreen, BackUrlInfo backUrlInfo, String sourceAppend, int videoPosition, int req_id, int video_type, boolean supportDeeplink, String logoPath, int cut_out_type, boolean acceleratePreload) {
        openWebView(context, item, shouldLandscape, nineBlockADFullScreen, backUrlInfo, sourceAppend, videoPosition, req_id, video_type, supportDeeplink, logoPath, cut_out_type, acceleratePreload, 1);
    }

    /**
     * Starts VivoADSDKWebView with the ad item and all display options as extras, adding NEW_TASK
     * only for non-Activity contexts. Any exception, including a null context, is logged and
     * reported as an error event carrying req_id.
     */
    public static void openWebView(Context context, AdData item, boolean shouldLandscape, boolean nineBlockADFullScreen, BackUrlInfo backUrlInfo, String sourceAppend, int videoPosition, int req_id, int video_type, boolean supportDeeplink, String logoPath, int cut_out_type, boolean acceleratePreload, int pageType) {
        LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 46), StringDecryptor.decrypt(new byte[]{}, 239));
        try {
            Intent intent = new Intent(context, VivoADSDKWebView.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 17), item);
            // The flag extra is added only when the app name contains urlMarker; otherwise it is
            // absent rather than false.
            if (item != null && item.getAppName() != null && item.getAppName().contains(urlMarker)) {
                intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 89), true);
            }
            if (!(context instanceof Activity)) {
                intent.setFlags(268435456);
            }
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 37), req_id);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 127), shouldLandscape);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 211), nineBlockADFullScreen);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{67, 109, 115, 73, 89, 120, 90, 107, 67, 70, 99, 43, 85, 68, 90, 90, 10}, 104), backUrlInfo);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 53), video_type);
            intent.putExtra(StringDecoder.decode(new byte[]{-51, -94, -41, -91, -58, -93, -30, -110, -30, -121, -23, -115}, 190), sourceAppend);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 65), supportDeeplink);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 49), logoPath);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 25), cut_out_type);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{86, 122, 53, 81, 79, 50, 81, 76, 101, 119, 56, 61, 10}, 59), acceleratePreload);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{49, 76, 88, 83, 116, 43, 105, 79, 47, 74, 80, 43, 10}, 164), pageType);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 127), StringDecryptor.decrypt(new byte[]{}, 99) + videoPosition);
            // The video position is sent, as a string, only for ad style 9, although it is logged
            // for every call.
            if (item != null && item.getAdStyle() == 9) {
                intent.putExtra(StringDecoder.decode(new byte[]{}, 235), String.valueOf(videoPosition));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 188), e);
            AdReportUtil.reportAdEvent(item, StringDecryptor.decrypt(new byte[]{}, 251), String.valueOf(req_id));
        }
    }

    /**
     * Clears component and selector so the intent can only be resolved implicitly; a null intent
     * is ignored.
     */
    private static void clearExplicitTarget(Intent intent) {
        if (intent != null) {
            intent.setComponent(null);
            intent.setSelector(null);
        }
    }

    /**
     * bitIndex is 1-based: for a = 6 (binary 110), index 1 gives 0, index 2 gives 1 and index 3
     * gives 1. Java masks the shift distance to five bits, so index 0 reads bit 31, the sign bit.
     */
    public static int bitAt(int a, int bitIndex) {
        return (a >> (bitIndex - 1)) & 1;
    }

    /**
     * True when bitAt returns 1; for a = 6, index 2 is set and index 1 is not.
     */
    public static boolean isBitSet(int a, int bitIndex) {
        return bitAt(a, bitIndex) != 0;
    }

    /**
     * Returns intentUrl unchanged when it is null or lacks the marker, or when backUrlInfo has no
     * back URL. Otherwise the back URL is URL-encoded and substituted for its placeholder; a back
     * URL lacking a certain substring gets a suffix before encoding. The button-name placeholder
     * is then replaced by the URL-encoded name cut by StringUtil.truncate to 10, when the name is
     * non-empty. A failed encoding leaves that placeholder in place.
     */
    private static String replaceBackUrl(String intentUrl, BackUrlInfo backUrlInfo) {
        String newBackUrl;
        String urlReplace = intentUrl;
        if (intentUrl == null || !intentUrl.contains(StringDecryptor.decrypt(new byte[]{}, 122))) {
            return urlReplace;
        }
        if (backUrlInfo != null && !TextUtils.isEmpty(backUrlInfo.getBackUrl())) {
            try {
                if (backUrlInfo.getBackUrl().contains(StringDecoder.decode(new byte[]{}, 30))) {
                    newBackUrl = URLEncoder.encode(backUrlInfo.getBackUrl(), StringDecryptor.decrypt(new byte[]{}, 212));
                } else {
                    newBackUrl = URLEncoder.encode(backUrlInfo.getBackUrl() + StringDecoder.decode(new byte[]{}, 32), StringDecoder.decode(new byte[]{}, 108));
                }
                // String.replace substitutes every literal occurrence, unlike the regex-based
                // replaceAll in openReplacedUrl.
                urlReplace = urlReplace.replace(StringDecoder.decode(new byte[]{}, 183), newBackUrl);
            } catch (UnsupportedEncodingException e) {
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 133), StringDecryptor.decrypt(new byte[]{}, 229), e);
            }
            // The button name is substituted only after the back URL step and only if its marker
            // is still present in the resulting URL.
            if (urlReplace.contains(StringDecryptor.decrypt(new byte[]{}, 153)) && !TextUtils.isEmpty(backUrlInfo.getBtnName())) {
                try {
                    String encodedBtnName = URLEncoder.encode(StringUtil.truncate(backUrlInfo.getBtnName(), 10), StringDecoder.decode(new byte[]{}, 40));
                    urlReplace = urlReplace.replace(StringDecryptor.decrypt(new byte[]{}, 198), encodedBtnName);
                } catch (Exception e2) {
                    LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 116), StringDecryptor.decrypt(new byte[]{}, 109), e2);
                }
            }
        }
        return urlReplace;
    }

    /**
     * Adds one extra holding name, separator and API URL, Base64-encoded and then URL-encoded
     * through HttpUtil. A null ad adds nothing; intent must be non-null.
     */
    public static void putAdExtras(Intent intent, AdData adItem) {
        if (adItem != null) {
            String encodeStr = adItem.getName() + StringDecoder.decode(new byte[]{}, 149) + adItem.getApiUrl();
            intent.putExtra(StringDecoder.decode(new byte[]{}, 15), HttpUtil.encodeUrl(HttpUtil.encodeBase64(encodeStr)));
        }
    }

    static {
        // urlMarker is final, so it gets its value here exactly once, when the class is
        // initialized.
        String decode = StringDecryptor.decrypt(new byte[]{}, 178);
        String replace = decode.replace(StringDecoder.decode(new byte[]{}, 94), StringDecoder.decode(new byte[]{}, 23));
        urlMarker = replace;
    }

    // The ad's landing page (its track info's URL) in the SDK's WebView; not enabled when there is none to open.
    public static Setting openLandingPage(Context context, AdData adData, BackUrlInfo backUrlInfo, int scene) {
        // On success the returned Setting keeps its constructed field values. Every failure sets
        // enabled false, count 1 and the exception message as label.
        Setting setting = new Setting();
        TrackInfo trackInfo = adData.getTrackInfo();
        String url = trackInfo == null ? null : trackInfo.getUrl();
        try {
            if (TextUtils.isEmpty(url)) {
                // Throwing here sends a missing URL through the same catch as a failed start; this
                // exception has no message, so label becomes null.
                throw new ActivityNotFoundException();
            }
            Intent intent = new Intent(context, VivoADSDKWebView.class);
            intent.setData(Uri.parse(url));
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 37), scene);
            // NEW_TASK is added only when the context is not an Activity, as in openWebView.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            setting.enabled = false;
            setting.count = 1;
            setting.label = e.getMessage();
        }
        return setting;
    }

    // The ad's mini program (its deeplink) in the app that opens it; not enabled when none does.
    public static Setting openMiniApp(Context context, AdData adData, BackUrlInfo backUrlInfo, int scene) {
        Setting setting = new Setting();
        try {
            // A null deep-link info throws inside the try, so it disables the setting instead of
            // escaping. The back-url placeholders are filled in before the URL is parsed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceBackUrl(adData.getDeepLinkInfo().getUrl(), backUrlInfo)));
            // addFlags keeps any flags already on the intent, where the other paths use setFlags
            // to overwrite them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            putAdExtras(intent, adData);
            context.startActivity(intent);
        } catch (Exception e) {
            setting.enabled = false;
            setting.count = 1;
            setting.label = e.getMessage();
        }
        return setting;
    }

    // The app's page in the store, as a click that comes from the given source.
    public static void openAppDetail(Context context, AdData adData, String sourceAppend) {
        // Only sourceAppend is set; reqId, sourceId and replaceFlag keep whatever defaults
        // AdRequestParams has when openAd reads them.
        AdRequestParams params = new AdRequestParams();
        params.sourceAppend = sourceAppend;
        openAd(context, adData, params);
    }
}
