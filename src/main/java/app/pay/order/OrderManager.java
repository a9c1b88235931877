package app.pay.order;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import analytics.model.MmkvStore;
import app.ad.handlers.OrderDataCallback;
import app.info.model.DeviceInfo;
import app.info.model.SessionState;
import app.lifecycle.bootstrap.SdkManager;
import sdk.pay.channel.callback.OrderQueryCallback;
import sdk.pay.channel.model.OrderInfo;
import sdk.pay.channel.model.PayRecord;
import sdk.pay.channel.model.QueryResult;

/**
 * The local order book, kept in MMKV: lists of order numbers under a key, paid orders' records
 * (order no and trans no), and the last trans no. Order-query answers go to the query callback a
 * pay channel set.
 */
public class OrderManager {

    /**
     * MMKV key prefixes. The caller's key is appended, so each key has its own list, record map
     * and trans no.
     */
    private static final String VALUES = "pay_values_";
    private static final String RECORDS = "pay_records_";
    private static final String TRANS = "pay_trans_";
    private static final String RECORD_KEYS = "pay_record_keys";

    private static OrderManager instance;

    private OrderLoadListener orderListener;
    private OrderQueryCallback queryCallback;

    public interface OrderLoadListener {
        void onLaunchConsume(SessionState state, DeviceInfo info);
    }

    public static synchronized OrderManager getInstance() {
        // Created lazily; synchronized so concurrent first calls share one instance.
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void setOrderListener(OrderLoadListener listener) {
        orderListener = listener;
    }

    public void setQueryCallback(OrderQueryCallback callback) {
        queryCallback = callback;
    }

    /**
     * An order query's answer (a missed order the pay service found) for the channel's callback.
     */
    public void notifyQueryResult(QueryResult result, OrderInfo orderInfo) {
        if (queryCallback != null) {
            queryCallback.handle(result, orderInfo);
        }
    }

    // Lists of order numbers.

    private List<String> values(String key) {
        // Lists are stored as comma-joined text, so an entry must hold no comma. A missing or
        // empty value reads as an empty list.
        String text = MmkvStore.getString(VALUES + key, "");
        return TextUtils.isEmpty(text) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(text.split(",")));
    }

    public void appendStoredValue(String key, String order) {
        List<String> list = values(key);
        // A value already present is not added again; the list keeps insertion order.
        if (!list.contains(order)) {
            list.add(order);
            MmkvStore.putString(VALUES + key, TextUtils.join(",", list));
        }
    }

    public boolean containsStoredValue(String key, String order) {
        return values(key).contains(order);
    }

    public void removeStoredValue(String key, String order) {
        List<String> list = values(key);
        // The store is rewritten only when something was removed.
        if (list.remove(order)) {
            MmkvStore.putString(VALUES + key, TextUtils.join(",", list));
        }
    }

    public void clearStoredValue(String nonce, String order) {
        // The nonce is used as the list key.
        removeStoredValue(nonce, order);
    }

    /**
     * Whether the device is online.
     */
    public boolean isNetworkAllowed() {
        // Needs SdkManager to hold the application; before init getContext is null and this
        // throws.
        ConnectivityManager cm = (ConnectivityManager) SdkManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Looks the order up in the book: active while a paid record of it is kept (the nonce is its
     * trans no). The answer goes to the callback and to the order listener.
     */
    public void pollOrderStatus(String orderNo, OrderDataCallback callback) {
        String transNo = null;
        // RECORD_KEYS names every key that has records. All are searched, and the last key holding
        // the order gives the trans no.
        for (String key : values(RECORD_KEYS)) {
            PayRecord record = findRecord(key, orderNo);
            if (record != null) {
                transNo = record.getTransNo();
            }
        }
        // Active exactly when a record was found; with none the nonce is null.
        SessionState state = new SessionState(transNo != null, transNo);
        DeviceInfo info = new DeviceInfo();
        // The callback is answered before the listener, both on the caller's thread, with the same
        // state and payload.
        callback.handle(state, info);
        if (orderListener != null) {
            orderListener.onLaunchConsume(state, info);
        }
    }

    // Paid orders' records.

    public void recordTransNo(String key, String transNo) {
        // One trans no per key; a new one overwrites the last.
        MmkvStore.putString(TRANS + key, transNo);
    }

    private JSONObject records(String key) {
        try {
            // Each key's records are one JSON object mapping order no to trans no; stored text
            // that does not parse reads as empty.
            return new JSONObject(MmkvStore.getString(RECORDS + key, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void saveRecord(String key, PayRecord record) {
        JSONObject records = records(key);
        try {
            // An order already recorded gets its trans no replaced. A JSON error is ignored and
            // the map is saved as it stands.
            records.put(record.getOrderNo(), record.getTransNo());
        } catch (Exception ignored) {
        }
        MmkvStore.putString(RECORDS + key, records.toString());
        // The key joins RECORD_KEYS so pollOrderStatus searches it.
        appendStoredValue(RECORD_KEYS, key);
    }

    public PayRecord findRecord(String key, String orderNo) {
        JSONObject records = records(key);
        // A null order no never matches.
        if (orderNo == null || !records.has(orderNo)) {
            return null;
        }
        return new PayRecord.Builder().setOrderNo(orderNo).setTransNo(records.optString(orderNo)).build();
    }

    public void removeRecord(String key, String transNo) {
        JSONObject records = records(key);
        Iterator<String> it = records.keys();
        while (it.hasNext()) {
            // Every order under this key with a matching trans no is removed, not just the first.
            // The key stays in RECORD_KEYS even when its map is empty.
            if (records.optString(it.next()).equals(transNo)) {
                it.remove();
            }
        }
        MmkvStore.putString(RECORDS + key, records.toString());
    }

    /**
     * The order was delivered: its trans no joins the key's confirmed list.
     */
    public void confirmOrder(String key, String transNo) {
        // Repeated confirms of one trans no add it only once.
        appendStoredValue(key, transNo);
    }
}
