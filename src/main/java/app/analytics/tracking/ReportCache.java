/*
 * Keeps a few identifiers and a JSON array of per-id records in static fields, writes each change
 * to the persistent key-value store, and attaches them to an outgoing report event. handleEvent
 * sends incoming events to saveRecord, which either updates an identifier or inserts or updates a
 * record and then rewrites the whole stored array. restore reloads the same values from the store,
 * so it has to run before report if persisted data should be sent. report gathers the non-empty
 * identifiers, prunes old records through removeExpired, merges the cached configuration map and
 * passes the result to the event manager.
 */
package app.analytics.tracking;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.evtelin.events.core.EventManager;

import analytics.model.Logger;
import analytics.model.MmkvStore;
import analytics.model.TimeSync;
import app.config.store.ConfigStore;
import app.lifecycle.bootstrap.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
    /**
     * Created lazily by getInstance; all the data fields below are static, so every caller shares
     * one state whatever instance it uses.
     */
    public static ReportCache instance;
    /**
     * Empty string means not set: report skips identifiers for which TextUtils.isEmpty is true.
     */
    public static String appVersion = "";
    /**
     * Null until restore parses a stored array or saveRecord creates one; each element is a
     * JSONObject keyed by an id string.
     */
    public static JSONArray records;
    public static String deviceId = "";
    /**
     * Set the first time pruning actually runs and never cleared in this class, so records are
     * pruned at most once while the class stays loaded.
     */
    public static boolean expiredCleaned;
    public static String sessionId = "";
    public static String userId = "";

    public static void saveString(String str, String str2) {
        // Null or empty values are not written, so an existing stored value is never overwritten
        // with an empty one.
        if (!TextUtils.isEmpty(str2)) {
            MmkvStore.putString(str, str2);
        }
    }

    // Removes records whose stored date lies before the current synced date.
    public static void removeExpired() {
        // A synced time of 0 means the clock is not available yet; pruning is skipped and, because
        // the flag stays false, retried on a later report.
        if (TimeSync.getInstance().currentDate().getTime() != 0 && !expiredCleaned) {
            expiredCleaned = true;
            if (records != null && records.length() > 0) {
                int i = 0;
                while (i < records.length()) {
                    try {
                        JSONObject jSONObject = (JSONObject) records.get(i);
                        if (jSONObject.has(StringDecoder.decode(new byte[0], 86))) {
                            // The stored date and the current date are both split into numeric
                            // parts with the same separator, so their parts line up for
                            // comparison.
                            String[] split = jSONObject.getString(StringDecoder.decode(new byte[0], 105)).split(StringDecryptor.decrypt2(new byte[0], 113));
                            Date date = new Date(TimeSync.getInstance().currentDate().getTime());
                            String[] split2 = new SimpleDateFormat(StringDecoder.decode(new byte[0], 218)).format(date).split(StringDecryptor.decrypt2(new byte[0], 114));
                            // Compares the first three parts in order, the first part weighing
                            // most. For example, current 5,3,10 against stored 5,3,9 is equal on
                            // the first two parts and greater on the third, so the record is
                            // removed. Equal dates are kept.
                            if ((Integer.parseInt(split2[0]) > Integer.parseInt(split[0])) || ((Integer.parseInt(split2[0]) == Integer.parseInt(split[0]) && Integer.parseInt(split2[1]) > Integer.parseInt(split[1])) || (Integer.parseInt(split2[0]) == Integer.parseInt(split[0])) && Integer.parseInt(split2[1]) == Integer.parseInt(split[1]) && Integer.parseInt(split2[2]) > Integer.parseInt(split[2]))) {
                                // JSONArray.remove exists only from API level 19, so on older
                                // devices expired records stay in the array.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    records.remove(i);
                                    // Removal shifts later elements left; stepping back keeps the
                                    // following i++ on the element that moved into this slot.
                                    i--;
                                }
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    i++;
                }
            }
        }
    }

    public static void saveRecord(Map<String, Object> map) {
        try {
            String str = StringDecryptor.decrypt2(new byte[0], 159);
            // Each of the three blocks runs only when the map holds its trigger key, so a single
            // map can update an identifier and a record at once.
            if (map.containsKey(str)) {
                userId = (String) map.get(StringDecoder.decode(new byte[0], 232));
                saveString(StringDecryptor.decrypt2(new byte[0], 68), userId);
            }
            str = StringDecoder.decode(new byte[0], 34);
            if (map.containsKey(str)) {
                String str2 = (String) map.get(StringDecryptor.decrypt2(new byte[0], 167));
                String str3 = (String) map.get(StringDecryptor.decrypt2(new byte[0], 29));
                // The type value in str2 picks which identifier receives the value in str3; an
                // unmatched type changes nothing.
                if (TextUtils.equals(StringDecoder.decode(new byte[0], 63), str2)) {
                    deviceId = str3;
                    saveString(StringDecoder.decode(new byte[0], 120), deviceId);
                } else if (TextUtils.equals(StringDecryptor.decrypt2(new byte[0], 14), str2)) {
                    appVersion = str3;
                    saveString(StringDecoder.decode(new byte[0], 209), appVersion);
                } else if (TextUtils.equals(StringDecryptor.decrypt2(new byte[0], 86), str2)) {
                    sessionId = str3;
                    saveString(StringDecryptor.decrypt2(new byte[0], 177), sessionId);
                }
            }
            str = StringDecoder.decode(new byte[0], 229);
            if (map.containsKey(str)) {
                String str4 = StringDecoder.decode(new byte[0], 119);
                // str4 is the id used to find the record; the three optional fields below fall
                // back to an empty string when their key is absent.
                str4 = (String) map.get(str4);
                str = "";
                String str5 = StringDecoder.decode(new byte[0], 202);
                boolean containsKey = map.containsKey(str5);
                String str6 = StringDecoder.decode(new byte[0], 211);
                if (containsKey) {
                    str = (String) map.get(str6);
                }
                str6 = str;
                str5 = StringDecryptor.decrypt2(new byte[0], 149);
                str = "";
                String str2;
                if (map.containsKey(str5)) {
                    str2 = StringDecoder.decode(new byte[0], 67);
                    str2 = (String) map.get(str2);
                } else {
                    str2 = str;
                }
                String str3 = StringDecryptor.decrypt2(new byte[0], 152);
                if (map.containsKey(str3)) {
                    str3 = StringDecoder.decode(new byte[0], 132);
                    str = (String) map.get(str3);
                }
                // Stays true unless the scan finds a record with the same id, in which case that
                // record's fields are overwritten in place and no new one is added.
                boolean z = true;
                String str7;
                String str8;
                JSONObject jSONObject;
                if (records != null && records.length() > 0) {
                    int i = 0;
                    while (i < records.length()) {
                        jSONObject = (JSONObject) records.get(i);
                        str5 = StringDecoder.decode(new byte[0], 182);
                        if (jSONObject.has(str5) && TextUtils.equals(jSONObject.getString(StringDecryptor.decrypt2(new byte[0], 212)), str4)) {
                            jSONObject.put(StringDecryptor.decrypt2(new byte[0], 182), str4);
                            jSONObject.put(StringDecoder.decode(new byte[0], 99), str6);
                            jSONObject.put(StringDecryptor.decrypt2(new byte[0], 228), str2);
                            jSONObject.put(StringDecryptor.decrypt2(new byte[0], 195), str);
                            str7 = str6;
                            str8 = str2;
                            z = false;
                            break;
                        }
                        i++;
                    }
                    str7 = str6;
                    str8 = str2;
                } else {
                    // Creates the array on first use so the append below has somewhere to go.
                    if (records == null) {
                        records = new JSONArray();
                    }
                    str7 = str6;
                    str8 = str2;
                }
                if (z) {
                    jSONObject = new JSONObject();
                    jSONObject.put(StringDecoder.decode(new byte[0], 2), str4);
                    jSONObject.put(StringDecryptor.decrypt2(new byte[0], 107), str7);
                    jSONObject.put(StringDecryptor.decrypt2(new byte[0], 246), str8);
                    jSONObject.put(StringDecryptor.decrypt2(new byte[0], 248), str);
                    records.put(jSONObject);
                }
                // The whole array is stored again after every change, so the stored copy always
                // matches records.
                saveString(StringDecryptor.decrypt2(new byte[0], 204), records.toString());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static ReportCache getInstance() {
        // No locking: the first caller creates the instance and later calls return that same
        // object.
        if (instance == null) {
            instance = new ReportCache();
        }
        return instance;
    }

    public HashMap<String, Object> buildParams(int i, String str, String str2) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Returns a new three-entry map each call; the int is boxed as an Integer.
        hashMap.put(StringDecryptor.decrypt2(new byte[0], 122), Integer.valueOf(i));
        hashMap.put(StringDecoder.decode(new byte[0], 66), str);
        hashMap.put(StringDecoder.decode(new byte[0], 243), str2);
        return hashMap;
    }

    public void restore() {
        // Missing keys load as empty strings, which report treats as not set.
        userId = MmkvStore.getString(StringDecryptor.decrypt2(new byte[0], 73), "");
        deviceId = MmkvStore.getString(StringDecryptor.decrypt2(new byte[0], 72), "");
        appVersion = MmkvStore.getString(StringDecryptor.decrypt2(new byte[0], 138), "");
        sessionId = MmkvStore.getString(StringDecryptor.decrypt2(new byte[0], 35), "");
        String string = MmkvStore.getString(StringDecoder.decode(new byte[0], 55), "");
        // An empty stored string, or one that fails to parse, leaves records unchanged.
        if (string.length() > 0) {
            try {
                records = new JSONArray(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleEvent(String str, Map<String, Object> map) {
        String str2 = StringDecryptor.decrypt2(new byte[0], 189);
        boolean equals = TextUtils.equals(str2, str);
        str2 = StringDecryptor.decrypt2(new byte[0], 200);
        // The user id is updated only for this one event name and only when the map carries the
        // expected key.
        if (equals && map.containsKey(str2)) {
            userId = (String) map.get(StringDecoder.decode(new byte[0], 204));
            saveString(StringDecryptor.decrypt2(new byte[0], 199), userId);
        }
        // Either of these two event names passes the whole map to saveRecord, which decides from
        // its keys what to update.
        if (TextUtils.equals(StringDecoder.decode(new byte[0], 128), str) || TextUtils.equals(StringDecoder.decode(new byte[0], 115), str)) {
            saveRecord(map);
        }
    }

    public void report(int i) {
        Logger.logDebug(StringDecoder.decode(new byte[0], 62), StringDecoder.decode(new byte[0], 135));
        HashMap hashMap = new HashMap();
        // The int is sent as its decimal string, e.g. 3 becomes "3".
        hashMap.put(StringDecryptor.decrypt2(new byte[0], 97), i + "");
        if (!TextUtils.isEmpty(userId)) {
            hashMap.put(StringDecryptor.decrypt2(new byte[0], 236), userId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            hashMap.put(StringDecoder.decode(new byte[0], 23), deviceId);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            hashMap.put(StringDecoder.decode(new byte[0], 100), appVersion);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            hashMap.put(StringDecryptor.decrypt2(new byte[0], 98), sessionId);
        }
        if (records != null && records.length() > 0) {
            // Pruning can empty the array, so its length is checked again before it is added.
            removeExpired();
            if (records.length() > 0) {
                hashMap.put(StringDecryptor.decrypt2(new byte[0], 140), records.toString());
            }
        }
        Map map = ConfigStore.getInstance().cachedConfig;
        if (map != null && map.size() > 0) {
            // putAll runs last, so configuration entries replace any identifier or record entry
            // that uses the same key.
            hashMap.putAll(map);
            StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(new byte[0], 241));
            stringBuilder.append(map.size());
            Logger.logDebug(StringDecryptor.decrypt2(new byte[0], 19), stringBuilder.toString());
        }
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), StringDecryptor.decrypt2(new byte[0], 101), hashMap);
    }
}
