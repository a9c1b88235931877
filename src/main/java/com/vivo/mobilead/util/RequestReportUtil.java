/*
 * Builds one report URL from the request's slot ids and load settings, then hands it to
 * ParamManager's report, tagged with the request and placement ids.
 */
package com.vivo.mobilead.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.mobilead.cache.RequestInfo;
import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.model.ReportEventType;

// Reports an ad request as it starts: the slot, the request and how it loads.
public class RequestReportUtil {
    public static void reportWithTimings(String unitId, String requestId, String placementId, String mediaId,
                                         int orientation, int showMode, int loadMode, int retry, int maxCount,
                                         int timeout, int sortType, int sourceType, boolean hasExtras) {
        // Without a base URL in ReportEventType.DEFAULT, nothing is built or sent.
        if (TextUtils.isEmpty(ReportEventType.DEFAULT)) {
            return;
        }
        // Each argument becomes a query parameter in this fixed order, with ints as decimal text
        // and hasExtras as 1 or 0; retry 2 with extras gives ...&retry=2&...&extras=1. Uri.Builder
        // percent-encodes the values.
        String url = Uri.parse(ReportEventType.DEFAULT).buildUpon()
                .appendQueryParameter("unitId", unitId)
                .appendQueryParameter("requestId", requestId)
                .appendQueryParameter("placementId", placementId)
                .appendQueryParameter("mediaId", mediaId)
                .appendQueryParameter("orientation", String.valueOf(orientation))
                .appendQueryParameter("showMode", String.valueOf(showMode))
                .appendQueryParameter("loadMode", String.valueOf(loadMode))
                .appendQueryParameter("retry", String.valueOf(retry))
                .appendQueryParameter("maxCount", String.valueOf(maxCount))
                .appendQueryParameter("timeout", String.valueOf(timeout))
                .appendQueryParameter("sortType", String.valueOf(sortType))
                .appendQueryParameter("sourceType", String.valueOf(sourceType))
                .appendQueryParameter("extras", hasExtras ? "1" : "0")
                .build().toString();
        // requestId goes both into the constructor and into the setter, and placementId is stored
        // as the position id.
        RequestInfo info = new RequestInfo(url, requestId);
        info.setRequestId(requestId);
        info.setPositionId(placementId);
        ParamManager.getInstance().report(info);
    }
}
