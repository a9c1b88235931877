/*
 * Tracks payment orders the app may have missed and reports them. Order lists reach
 * handleOrderResult directly or through fetchOrders, whose response parser passes the returned
 * array in. handleOrderResult wraps each entry as an OrderResultInfo, reports the batch, stores
 * its transaction numbers as the pending set and hands the results to the event handler.
 * containsPendingOrder later tests ids against that shared pending list. reportCompleteOrders and
 * queryOrders send commands through the CommandClient singleton, while uploadMissedOrders posts
 * ids over HTTP; the two id-list senders rely on joinOrderIds to drop empty ids and cap the count.
 */
package com.vivo.sdkplugin.missorder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.payreport.DeviceIdProvider;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.runtime.AccountManager;
import com.vivo.unionsdk.url.WebCookieHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {

    /**
     * Used for the package name, device ids and version in every request, so it must not be null.
     */
    private Context context;
    /**
     * May be null; handleOrderResult then does nothing, so the pending set is never filled.
     */
    private MissOrderEventHandler eventHandler;

    /* 最近一次设置的待处理订单号 */
    private final List<String> pendingOrderIds = new ArrayList<>();

    /**
     * Neither argument is checked here.
     */
    public MissOrderManager(Context context, MissOrderEventHandler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
    }

    /**
     * Returns null for a null or empty list, so callers test the result with TextUtils.isEmpty
     * rather than against null.
     */
    private String joinOrderIds(List<String> orderIdList) {
        if (orderIdList == null || orderIdList.isEmpty()) {
            return null;
        }
        // At most the first 100 entries are read; with 150 ids, ids 101 to 150 are silently
        // dropped.
        int size = Math.min(orderIdList.size(), 100);
        StringBuffer orderIds = new StringBuffer();
        for (int i = 0; i < size; i++) {
            // Empty ids are skipped, so a list holding only empty strings yields an empty string,
            // not null.
            if (TextUtils.isEmpty(orderIdList.get(i))) {
                continue;
            }
            // The separator goes only between kept ids, so none leads or trails: three non-empty
            // ids give two separators.
            if (orderIds.length() > 0) {
                orderIds.append(ByteStringDecoder.decode(new byte[]{}, 46));
            }
            orderIds.append(orderIdList.get(i));
        }
        return orderIds.toString();
    }

    /**
     * True when at least one id in orderIdList also appears in the ids stored by the last
     * successful setPendingOrderIds call.
     */
    public boolean containsPendingOrder(List<String> orderIdList) {
        // Short-circuits to false before the set test when either side is empty or the argument is
        // null.
        if (pendingOrderIds.size() == 0 || orderIdList == null || orderIdList.size() == 0) {
            return false;
        }

        try {
            return !(Collections.disjoint(orderIdList, pendingOrderIds));
        } catch (Exception e) {
            // Any exception from the comparison is logged and the method falls through to false.
            LOG.e(ByteStringDecoder.decode(new byte[]{}, 158), ByteStringDecoder.decode(new byte[]{}, 165), e);
        }
        return false;
    }

    /**
     * Sends the joined ids as a server command tagged with the host package name; nothing is sent
     * when no non-empty id remains.
     */
    public void reportCompleteOrders(List<String> orderIds) {
        String transNos = joinOrderIds(orderIds);
        if (!TextUtils.isEmpty(transNos)) {
            SendCompleteOrderCommand command = new SendCompleteOrderCommand();
            command.setParams(transNos);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        }
    }

    /**
     * Replaces the whole pending set rather than adding to it; a null list leaves the previous set
     * untouched.
     */
    public void setPendingOrderIds(List<String> orderIdList) {
        if (orderIdList == null) {
            return;
        }

        try {
            // Clearing first means an empty argument empties the pending set.
            pendingOrderIds.clear();
            pendingOrderIds.addAll(orderIdList);
        } catch (Exception e) {
            LOG.e(ByteStringDecoder.decode(new byte[]{}, 184), ByteStringDecoder.decode(new byte[]{}, 237), e);
        }
    }

    /**
     * Posts the joined ids plus device and app details; returns without a request when no
     * non-empty id remains.
     */
    public void uploadMissedOrders(List<String> orderIdList, String eventType) {
        String transNos = joinOrderIds(orderIdList);
        if (TextUtils.isEmpty(transNos)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        DeviceIdProvider.putDeviceIds(params, context);
        String version = Helpers.formatPackageVersion(context);
        params.put(ByteStringDecoder.decode(new byte[]{}, 91), version);
        params.put(ByteStringDecoder.decode(new byte[]{}, 177), StringDecryptor.decrypt2(new byte[]{}, 97));
        String packageName = context.getPackageName();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 37), packageName);
        // Device.getImei is called and its value sent only below API level 29.
        if (Build.VERSION.SDK_INT < 29) {
            String imei = Device.getImei(context);
            params.put(ByteStringDecoder.decode(new byte[]{}, 76), imei);
        }
        String model = Device.getProductName();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 42), model);
        params.put(ByteStringDecoder.decode(new byte[]{}, 130), transNos);
        // The caller id comes from app info stored under APP_INFO_KEY and is left out when that
        // lookup yields null.
        CallParams callParams = WebCookieHelper.parseAppInfo(StringResources.APP_INFO_KEY);
        if (callParams != null) {
            String callId = callParams.getId();
            params.put(ByteStringDecoder.decode(new byte[]{}, 115), callId);
        }
        params.put(ByteStringDecoder.decode(new byte[]{}, 18), eventType);
        // Both callbacks only log, so the caller learns nothing about failure.
        RequestSender.requestData(StringResources.MISS_ORDER_UPLOAD_URL, params, new DataLoadCallback() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(ByteStringDecoder.decode(new byte[]{}, 169), StringDecryptor.decrypt2(new byte[]{}, 242));
            }

            @Override
            public void onDataLoadSucceeded(DataModel model) {
                LOG.d(ByteStringDecoder.decode(new byte[]{}, 189), ByteStringDecoder.decode(new byte[]{}, 169));
            }
        }, new DataParser() {
            @Override
            public DataModel parseData(JSONObject result) {
                // The response body is ignored; an empty DataModel is returned whatever the server
                // sends.
                return new DataModel();
            }
        });
    }

    public void queryOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * Builds the same device and app parameters as uploadMissedOrders, but takes the caller id
     * from AccountManager and sends orderList unchanged.
     */
    public void fetchOrders(final String orderType, String orderList) {
        HashMap<String, String> params = new HashMap<>();
        DeviceIdProvider.putDeviceIds(params, context);
        String version = Helpers.formatPackageVersion(context);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 58), version);
        params.put(ByteStringDecoder.decode(new byte[]{}, 3), StringDecryptor.decrypt2(new byte[]{}, 46));
        String packageName = context.getPackageName();
        params.put(ByteStringDecoder.decode(new byte[]{}, 157), packageName);
        if (Build.VERSION.SDK_INT < 29) {
            String imei = Device.getImei(context);
            params.put(ByteStringDecoder.decode(new byte[]{}, 201), imei);
        }
        String model = Device.getProductName();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 147), model);
        CallParams callParams = AccountManager.getInstance().getAccountInfo();
        if (callParams != null) {
            String callId = callParams.getId();
            params.put(ByteStringDecoder.decode(new byte[]{}, 209), callId);
        }
        params.put(StringDecryptor.decrypt2(new byte[]{}, 183), orderList);
        RequestSender.requestData(StringResources.MISS_ORDER_QUERY_URL, params, new DataLoadCallback() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(StringDecryptor.decrypt2(new byte[]{}, 222), StringDecryptor.decrypt2(new byte[]{}, 86));
            }

            @Override
            public void onDataLoadSucceeded(DataModel model) {
                LOG.d(ByteStringDecoder.decode(new byte[]{}, 249), StringDecryptor.decrypt2(new byte[]{}, 86));
            }
        }, new DataParser() {
            @Override
            public DataModel parseData(JSONObject result) throws JSONException {
                // Takes the array from the response and hands its text to handleOrderResult, which
                // therefore runs inside the parser.
                JSONArray orders = result.getJSONArray(StringDecryptor.decrypt2(new byte[]{}, 179));
                if (orders == null) {
                    LOG.e(ByteStringDecoder.decode(new byte[]{}, 250), StringDecryptor.decrypt2(new byte[]{}, 156));
                    return null;
                }
                // The parser returns null in both branches, so onDataLoadSucceeded receives no
                // model.
                MissOrderManager.this.handleOrderResult(orders.toString());
                return null;
            }
        });
    }

    /**
     * Does nothing for empty input or when no event handler is set.
     */
    public void handleOrderResult(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (eventHandler == null) {
            return;
        }
        try {
            List<OrderResultInfo> orderResults = new ArrayList<>();
            List<String> orderIdList = new ArrayList<>();
            JSONArray orders = new JSONArray(msg);
            StringBuilder trans = new StringBuilder();
            // Each element is read as a JSONObject with its fields fetched by getString, so a
            // missing field throws JSONException and aborts the whole batch.
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = (JSONObject) orders.get(i);
                OrderResultInfo orderResult = new OrderResultInfo.Builder().cpOrderNumber(order.getString(ByteStringDecoder.decode(new byte[]{}, 21))).transNo(order.getString(ByteStringDecoder.decode(new byte[]{}, 152))).build();
                orderResults.add(orderResult);
                orderIdList.add(orderResult.getTransNo());
                trans.append(order.getString(ByteStringDecoder.decode(new byte[]{}, 62)));
                // Adds the separator after every entry but the last: four orders give three
                // separators.
                if (i < (orders.length() - 1)) {
                    trans.append(StringDecryptor.decrypt2(new byte[]{}, 29));
                }
            }
            // Runs only after the whole loop succeeds, so a parse error means no report, no
            // pending update and no handler call; an empty array is also skipped.
            if (!orderResults.isEmpty()) {
                PayReporter.reportWithParams(context, StringDecryptor.decrypt2(new byte[]{}, 0), new String[]{trans.toString()});
                // Stores the transaction numbers before the handler runs, so containsPendingOrder
                // already sees them during process.
                setPendingOrderIds(orderIdList);
                eventHandler.process(orderResults);
            }
        } catch (JSONException e) {
            String errmsg = e.getMessage();
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 120), errmsg);
        }
    }
}
