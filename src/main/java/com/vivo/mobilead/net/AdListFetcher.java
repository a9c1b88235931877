/*
 * Builds the parameter map for an ad-list request once, in the constructor, and performs the
 * request each time call() runs, which suits an executor since the class is a Callable. The
 * constructor gathers the position, variant, caller params, optional type, mark and count fields,
 * platform-specific fields, screen size, session id and encoded headers into one map. It wraps
 * that map in a JsonRequest whose AdListParser turns the response into AdData. call() sends the
 * request through HttpRequest, reports the outcome to the listener and returns the list. Because
 * the map is fixed at construction, repeated calls send the same parameters.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.ScreenInfo;
import com.vivo.ad.session.SessionIdHelper;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.ScreenManager;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.parser.AdListParser;
import com.vivo.mobilead.util.CommonUtils;
import com.vivo.mobilead.util.ContentQuery;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.SingletonLock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 *
 * Load ad from the network.
 *
 */

public class AdListFetcher implements Callable<List<AdData>> {
    /**
     * Built in the constructor and only read by call().
     */
    private JsonRequest request;

    /**
     * Type name derived from the platform code, passed to HttpRequest as its channel.
     */
    private String channel;

    private String positionId;
    /**
     * Holds the extraDta constructor argument, forwarded to HttpRequest with the position id.
     */
    private String token;

    /**
     * May be null; both callbacks in call() are guarded.
     */
    private AdListener listener;

    public AdListFetcher(String positionId, String adTag, int platform,
                         int sourcePlatform, int pullType, int extra, int type,
                         String extraDta, final Map<String, String> params,
                         HashMap<String, String> headers, AdListener listener,
                         int templateId, int reqType, String variantB , String adMark, int adCount, int orderFlag) {
        this.listener = listener;
        this.token = extraDta;
        this.positionId = positionId;
        channel = CommonUtils.getTypeName(platform);

        // Later puts replace earlier ones under the same key, so caller params override the first
        // two entries, and every entry added after putAll overrides caller params.
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt2(new byte[]{}, 217), positionId);
        map.put(StringDecryptor.decrypt2(new byte[]{}, 4), variantB);
        if (params != null) {
            map.putAll(params);
        }
        // -1 means no request type is sent.
        if (reqType != -1){
            String reqTypeStr = String.valueOf(reqType);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 53), reqTypeStr);
        }
        if (!TextUtils.isEmpty(adMark)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 38), adMark);
        }
        // A count of 0 is left out of the map, while orderFlag below is sent even when it is 0.
        if (adCount != 0) {
            String adCountStr = String.valueOf(adCount);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 72), adCountStr);
        }
        String orderFlagStr = String.valueOf(orderFlag);
        map.put(StringDecryptor.decrypt2(new byte[]{}, 54), orderFlagStr);
        // A null adTag is sent as an empty string rather than stored as null.
        adTag = TextUtils.isEmpty(adTag) ? "" : adTag;

        // Java picks the case by value, not by position, so default covers every platform except
        // 2, 4 and 5. For example, platform 5 with templateId 3 adds "3", and platform 1 adds the
        // current orientation instead.
        switch (platform) {
            default:{
                String str = String.valueOf(CommonUtils.getOrientation());
                map.put(StringDecoder.decode(new byte[]{}, 184), str);
            }
            break;
            case 5:{
                String str = String.valueOf(templateId);
                map.put(StringDecryptor.decrypt2(new byte[]{}, 24), str);
            }
            break;
            case 4:{
                String str = String.valueOf(sourcePlatform);
                map.put(StringDecryptor.decrypt2(new byte[]{}, 217), str);
            }
            break;
            case 2:
                String cloudVer = String.valueOf(AdConfigManager.getInstance().getInt(StringDecoder.decode(new byte[]{}, 132), 1));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 127), cloudVer);
                String network = StringDecryptor.decrypt2(new byte[]{}, 136);
                map.put(StringDecryptor.decrypt2(new byte[]{}, 165), network);
                break;
        }
        String reqTypeStr = String.valueOf(pullType);
        map.put(StringDecryptor.decrypt2(new byte[]{}, 242), reqTypeStr);
        map.put(StringDecoder.decode(new byte[]{}, 30), adTag);
        // The header map is flattened to one string and Base64-encoded, and it is added only when
        // the flattened string is not empty.
        String pkgsStr = HttpUtil.flattenHeaders(headers);
        if (!TextUtils.isEmpty(pkgsStr)) {
            String base64Str = HttpUtil.encodeBase64(pkgsStr);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 51), base64Str);
        }
        String adIndex = SingletonLock.getInstance().getVariantC();
        map.put(StringDecryptor.decrypt2(new byte[]{}, 39), adIndex);
        // App-list data is added only when the SystemUtils device check passes and SingletonLock
        // allows it.
        if(SystemUtils.isVivoPhone()) {
            if(SingletonLock.getInstance().canUseAppList()) {
                String str = ContentQuery.getInstance().getWithTimeout(platform);
                map.put(StringDecryptor.decrypt2(new byte[]{}, 69), str);
            }
        }
        // With no context, both screen size and session id are omitted and the request is still
        // built.
        Context context = AppManager.getInstance().getContext();
        if (context != null) {
            ScreenInfo screenInfo = ScreenManager.getInstance()
                    .getScreenInfo(context);
            if (screenInfo != null) {
                int width = screenInfo.getWidth();
                int height = screenInfo.getHeight();
                String s = String.valueOf(width);
                map.put(StringDecoder.decode(new byte[]{}, 123), s);
                s = String.valueOf(height);
                map.put(StringDecryptor.decrypt2(new byte[]{}, 131), s);
            }
            if(SystemUtils.isVivoPhone()) {
                String sid = SessionIdHelper.getSessionId(context);
                map.put(StringDecryptor.decrypt2(new byte[]{}, 180), sid);
            }
        }
        // extra is used only for pull type 2 on platform 5; for any other pair it is ignored.
        if (2 == pullType) {
            if (5 == platform) {
                String s = String.valueOf(extra);
                map.put(StringDecoder.decode(new byte[]{}, 207), s);
            }
        }

        String s = String.valueOf(type);
        map.put(StringDecoder.decode(new byte[]{}, 133), s);

        // The parser gets the same platform and templateId that shaped the map, so parsing matches
        // the kind of request sent.
        request = new JsonRequest(2, ReportEventType.AD_LOAD_URL,
                map, null, new AdListParser(platform, templateId));
    }

    @Override
    public List<AdData> call() throws Exception {
        // Each call builds a fresh HttpRequest around the shared JsonRequest.
        HttpRequest requestThread = new HttpRequest(request, true, channel, DeviceUtils.getPackageName(), token, positionId);
        try {
            // The cast relies on AdListParser producing a List of AdData.
            List<AdData> list = (List<AdData>) requestThread.execute();
            if (listener != null) {
                listener.onAdLoaded(list);
            }
            return list;
        } catch (RequestException e) {
            if (listener != null) {
                listener.onAdFailed(e.getCode(), e.getErrorMessage());
            }
        }
        return null;
    }
}
