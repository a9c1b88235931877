/*
 * Runs one payment at a time through a web page, using a single shared instance. pay or
 * payWithType builds a parameter map from the VivoPayInfo, the stored session params and some
 * fixed entries, appends it to a base URL and opens that URL through AccountManager. onResume
 * reopens the same URL while a payment is open and counts each reopen. finishPay absorbs one call
 * per counted reopen; after that it hands the result from setResult, or a -1 default, to the
 * callback, reports it and resets. The fields are shared mutable state, and only getInstance is
 * synchronized.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.runtime.AccountManager;
import com.vivo.unionsdk.url.WebCookieHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PayManager {
    private VivoPayCallback payCallback;
    private VivoPayInfo payInfo;
    private boolean paying;
    private boolean testMode;
    /**
     * Session values added to each payment URL. reset keeps them and only release clears them.
     */
    private PayParams params;
    /**
     * Number of times onResume has reopened the page; finishPay must be called this many extra
     * times before the result is delivered.
     */
    private int pendingCount;
    private String payUrl;
    /**
     * Stays null until setResult records a result; finishPay then uses a default in its place.
     */
    private OrderResultInfo orderResult;
    private static PayManager instance;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Clears only per-payment state; payCallback, params and testMode survive into the next
     * payment.
     */
    private void reset() {
        paying = false;
        orderResult = null;
        payUrl = null;
        payInfo = null;
        pendingCount = 0;
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * Dropping params makes addSessionParams a no-op, so later payment URLs carry no session
     * entries until params is set again.
     */
    public void release() {
        reset();
        params = null;
    }

    private void reportPayStart(Context context) {
        PayReporter.reportWithParams(context, StringDecryptor.decrypt2(new byte[]{}, 199), new String[]{});
    }

    /**
     * Replaces any params set by setOrderInfo with those parsed from the string.
     */
    public void setParams(String params) {
        this.params = WebCookieHelper.parsePayResult(params);
    }

    /**
     * A null argument keeps the existing params; the account id is passed as both of the first two
     * PayParams arguments.
     */
    public void setOrderInfo(CallParams callParams) {
        if (callParams == null) {
            return;
        }
        params = new PayParams(callParams.getAccountId(), callParams.getAccountId(), callParams.getChannelId());
        AccountManager.getInstance().setAccountInfo(callParams);
    }

    /**
     * Resets first so a result or reopen count left by an earlier payment cannot reach this
     * callback; payInfo must be non-null because its map is read at once.
     */
    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        reset();
        payCallback = callback;
        this.payInfo = payInfo;
        PayReporter.reportPayInfo(activity, payInfo);
        Map<String, String> params = payInfo.toMapParams();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 145));
        params.put(StringDecoder.decode(new byte[]{}, 157), payInfo.getOrderAmount());
        params.put(StringDecoder.decode(new byte[]{}, 26), payInfo.getProductDesc());
        params.put(StringDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 158));
        // Which fixed entry is added depends on whether the caller supplied a transaction number.
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(StringDecryptor.decrypt2(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 99));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 225), StringDecryptor.decrypt2(new byte[]{}, 136));
        }
        addSessionParams(params);
        String pkgVersion = Helpers.formatPackageVersion(activity);
        params.put(StringDecoder.decode(new byte[]{}, 100), pkgVersion);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 238));
        params.put(StringDecryptor.decrypt2(new byte[]{}, 40), testMode ? StringDecoder.decode(new byte[]{}, 208) : StringDecoder.decode(new byte[]{}, 137));
        Map<String, String> extraMap = payInfo.getExtraMap();
        // The extra-map entry is added only when the map exists and holds the checked key.
        if (extraMap != null && extraMap.containsKey(StringDecoder.decode(new byte[]{}, 55))) {
            String extra = extraMap.get(StringDecoder.decode(new byte[]{}, 237));
            params.put(StringDecoder.decode(new byte[]{}, 49), extra);
        }
        payUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 227), params);
        // paying turns true only after the URL is built, so an exception above leaves the manager
        // reset and not paying.
        paying = true;
        AccountManager.getInstance().jumpToWebPage(activity, payUrl, 1);
        reportPayStart(activity.getApplicationContext());
    }

    /**
     * Returns without adding anything when either the target map or the stored params is null, and
     * the payment goes on without session entries.
     */
    private void addSessionParams(Map<String, String> payparams) {
        if (payparams == null || params == null) {
            return;
        }
        String channelId = params.getChannelId();
        payparams.put(StringDecryptor.decrypt2(new byte[]{}, 150), channelId);
        String uid = params.getAccountId();
        payparams.put(StringDecryptor.decrypt2(new byte[]{}, 30), uid);
        String token = params.getToken();
        payparams.put(StringDecoder.decode(new byte[]{}, 215), token);
    }

    /**
     * Same flow as pay, but it also sends payType as a decimal string, adds no extra-map entry and
     * uses its own base URL.
     */
    public void payWithType(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        reset();
        payCallback = callback;
        this.payInfo = payInfo;
        PayReporter.reportPayInfo(activity, payInfo);
        Map<String, String> params = payInfo.toMapParams();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 131));
        params.put(StringDecoder.decode(new byte[]{}, 125), String.valueOf(payType));
        params.put(StringDecryptor.decrypt2(new byte[]{}, 33), payInfo.getOrderAmount());
        params.put(StringDecoder.decode(new byte[]{}, 65), payInfo.getProductDesc());
        params.put(StringDecryptor.decrypt2(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 151));
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(StringDecoder.decode(new byte[]{}, 97), StringDecryptor.decrypt2(new byte[]{}, 175));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 27));
        }
        addSessionParams(params);
        String pkgVersion = Helpers.formatPackageVersion(activity);
        params.put(StringDecoder.decode(new byte[]{}, 129), pkgVersion);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 173));
        params.put(StringDecoder.decode(new byte[]{}, 211), testMode ? StringDecoder.decode(new byte[]{}, 146) : StringDecoder.decode(new byte[]{}, 25));
        payUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 220), params);
        paying = true;
        AccountManager.getInstance().jumpToWebPage(activity, payUrl, 1);
        reportPayStart(activity.getApplicationContext());
    }

    /**
     * Acts only between a pay call and the next reset. For example, two resumes raise pendingCount
     * to 2, so finishPay must be called three times before the callback runs.
     */
    public void onResume(Activity activity) {
        if (!TextUtils.isEmpty(payUrl) && payInfo != null) {
            pendingCount++;
            AccountManager.getInstance().jumpToWebPage(activity, payUrl, 1);
        }
    }

    /**
     * Ignored when no payment is open; a later call overwrites the earlier result, and the price
     * always comes from payInfo.
     */
    public void setResult(int resultCode, String originNo, String transNo) {
        if (payInfo != null && payCallback != null) {
            String msg = StringDecryptor.decrypt2(new byte[]{}, 26) + resultCode + StringDecryptor.decrypt2(new byte[]{}, 163) + originNo + StringDecoder.decode(new byte[]{}, 132) + transNo;
            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 233), msg);
            orderResult = new OrderResultInfo.Builder().transNo(transNo).cpOrderNumber(originNo).productPrice(payInfo.getOrderAmount()).resultCode(resultCode).build();
        }
    }

    /**
     * Needs a payment started by pay or payWithType, because payInfo and payCallback are read
     * without null checks.
     */
    public void finishPay(Context context) {
        // each reopened pay page finishes once before the result is delivered
        if (pendingCount > 0) {
            pendingCount--;
            return;
        }
        // With no result recorded, the caller gets -1 along with the order numbers they supplied.
        if (orderResult == null) {
            orderResult = new OrderResultInfo.Builder()
                    .transNo(payInfo.getTransNo())
                    .cpOrderNumber(payInfo.getCpOrderNo())
                    .productPrice(payInfo.getOrderAmount())
                    .resultCode(-1)
                    .build();
        }
        payCallback.onVivoPayResult(orderResult.getResultCode(), orderResult);
        // The report uses the caller's transaction number, not the one from the result.
        reportResult(context, orderResult.getResultCode(), payInfo.getTransNo());
        String msg1 = StringDecoder.decode(new byte[]{}, 36) + orderResult.getResultCode() + StringDecryptor.decrypt2(new byte[]{}, 153) + orderResult.getTransNo();
        LOG.d(StringDecoder.decode(new byte[]{}, 224), msg1);
        // Reset comes last so the callback and the reports above still see this payment's state.
        reset();
    }

    private void reportResult(Context context, int errorcode, String transNo) {
        PayReporter.reportWithParams(context, StringDecryptor.decrypt2(new byte[]{}, 32), new String[]{
            StringDecryptor.decrypt2(new byte[]{}, 148), String.valueOf(errorcode), transNo
        });
    }

    /**
     * Read only while a payment URL is built, and kept through both reset and release.
     */
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
