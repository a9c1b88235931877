package com.vivo.mobilead.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.cache.RequestInfo;
import com.vivo.mobilead.manager.ParamManager;

// Builds the SDK's event reports and hands them to ParamManager, which sends and retries them.
public class AdReportHelper {
    // An event (tag) of the request id, sent to the report url with its extra.
    public static void reportEvent(String tag, String id, String url, String extra) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String reportUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("event", tag)
                .appendQueryParameter("id", id)
                .appendQueryParameter("extra", extra)
                .build().toString();
        ParamManager.getInstance().report(new RequestInfo(reportUrl, id));
    }

    // A jump of the clicked ad: its kind (1 app, 2 replaced URL, 4 scheme app), result (1 done, 2 failed),
    // why it failed, and where the click came from.
    public static void reportAdClick(AdData adData, int jumpType, int result, String reason, String sourceAppend) {
        AdReportUtil.reportAdClick(adData, jumpType + "_" + result, TextUtils.isEmpty(reason) ? sourceAppend : reason);
    }

    // The result of launching the ad's app: the source, the click id, the result and the jump scene.
    public static void reportAdResult(AdData adData, String source, String clickId, String result, String jumpScene) {
        AdReportUtil.reportAdEvent(adData, result, source + "_" + clickId + "_" + jumpScene);
    }
}
