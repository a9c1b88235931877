/*
 * Static helpers for null and empty checks and for building and merging org.json objects. The two
 * builders put fixed underscore-prefixed keys into a new object and return null if org.json
 * rejects a value, while mergeJson copies keys across and logs failures through the engine's
 * network client instead of throwing.
 */
package app.tracking.core.util;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;

public final class ValueChecks {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * True for null or a zero-length string, as TextUtils.isEmpty defines it; whitespace alone
     * counts as not empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 构建 JSON 事件对象
     */
    public static JSONObject buildPaymentEvent(String orderId, double payAmount, String currencyType,
                                               String payType, String productId, String productName,
                                               int productNum, int payStatus, String failReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Putting a null string removes that key, so null arguments leave keys out rather than
            // storing JSON null.
            jsonObject.put("_order_id", orderId);
            // org.json rejects a NaN or infinite amount with JSONException, which makes the whole
            // method return null.
            jsonObject.put("_pay_amount", payAmount);
            jsonObject.put("_currency_type", currencyType);
            jsonObject.put("_pay_type", payType);
            jsonObject.put("_product_id", productId);
            jsonObject.put("_product_name", productName);
            jsonObject.put("_product_num", productNum);
            jsonObject.put("_pay_status", payStatus);
            jsonObject.put("_fail_reason", failReason);
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * 构建注册事件 JSON
     */
    public static JSONObject buildRegisterEvent(String regType, String status) {
        JSONObject result = new JSONObject();
        try {
            // Either key is left out when its argument is null, for the same reason as in
            // buildPaymentEvent.
            result.put("_reg_type", regType);
            result.put("_status", status);
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    /**
     * Copies every key of src into dest, overwriting keys already there; a null src changes
     * nothing. An exception part way through is logged and leaves dest holding only the keys
     * copied so far.
     */
    public static void mergeJson(JSONObject dest, JSONObject src) {
        try {
            if (isNotNull(src)) {
                Iterator<String> keys = src.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    dest.put(key, src.get(key));
                }
            }
        } catch (JSONException ex) {
            SolarEngine.getInstance().getNetworkClient().logError(ex);
        }
    }
}
