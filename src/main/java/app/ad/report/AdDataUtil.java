/*
 * Sends ad and switch data to analytics. reportSwitches always sends, while reportUserInfo and
 * reportEvent return silently unless checkRemoteSwitch is true, and the config is reread on every
 * such call. reportSwitches and reportEvent pass a map to ServiceRegistry.analyticsHandler on a
 * new thread, whereas reportUserInfo reports through EventReporter after a delay of 1000. The
 * static pendingCount is shared between callers and that delayed report.
 */
package app.ad.report;

import android.text.TextUtils;

import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;
import app.ad.sdk.analytics.registry.contract.AnalyticsHandler;
import analytics.model.EventReporter;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.lifecycle.bootstrap.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.ad.vivo.adapter.VivoAdAdapter;
import com.config.ConfigValueReader;
import com.vivo.ad.model.AdData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AdDataUtil {
    public static HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Attached to the next user-info report only when non-zero, then reset to 0; for example, 3 is
     * sent once and left out afterwards.
     */
    public static int pendingCount;

    // Reads the remote config and returns true only when its flag equals 1.
    private static boolean checkRemoteSwitch() {
        String raw = ConfigValueReader.readValue(StringDecryptor.decrypt2(new byte[]{}, 174));
        // A null or empty config counts as off, so missing remote data disables both gated
        // reports.
        if (TextUtils.isEmpty(raw)) {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 31), StringDecryptor.decrypt2(new byte[]{}, 13));
            return false;
        }
        try {
            JSONObject root = new JSONObject(raw);
            // If the key is absent, the method falls through to false. A missing or non-integer
            // value makes getInt throw JSONException, which is caught and also yields false. A
            // flag of 1 gives true; 0 or 2 give false.
            if (root.has(StringDecryptor.decrypt2(new byte[]{}, 63))) {
                int flag = root.getInt(StringDecoder.decode(new byte[]{}, 185));
                Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 9), StringDecryptor.decrypt2(new byte[]{}, 88) + flag);
                return flag == 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void reportSwitches(final boolean userInfoOn, final boolean userVisitOn) {
        // Each call uses a fresh thread and skips checkRemoteSwitch, so switch states are reported
        // whatever the remote flag says.
        new Thread(new Runnable() {
            public void run() {
                if (ServiceRegistry.analyticsHandler != null) {
                    HashMap<String, String> params = new HashMap<>();
                    // Each boolean selects one of two fixed string values rather than being sent
                    // as true or false, and the two adapter rates become strings by concatenation
                    // with "".
                    params.put(StringDecryptor.decrypt2(new byte[]{}, 87), (userInfoOn ? StringDecoder.decode(new byte[]{}, 240) : StringDecoder.decode(new byte[]{}, 119)));
                    params.put(StringDecryptor.decrypt2(new byte[]{}, 187), (userVisitOn ? StringDecoder.decode(new byte[]{}, 254) : StringDecryptor.decrypt2(new byte[]{}, 85)));
                    params.put(StringDecoder.decode(new byte[]{}, 189), "" + VivoAdAdapter.x5_rate);
                    params.put(StringDecryptor.decrypt2(new byte[]{}, 233), "" + VivoAdAdapter.x6_rate);
                    ServiceRegistry.analyticsHandler.onComplete(SdkManager.getInstance().getApplication(), StringDecryptor.decrypt2(new byte[]{}, 106), params);
                }
            }
        }).start();
        // Logged on the calling thread right after start, so it can appear before the send, or
        // when no handler exists.
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 32), StringDecryptor.decrypt2(new byte[]{}, 251) + userInfoOn + StringDecryptor.decrypt2(new byte[]{}, 126) + userVisitOn);
    }

    public static void reportUserInfo(AdData adData) {
        if (!checkRemoteSwitch()) {
            return;
        }
        // The map is built only when the scheduled Runnable runs, so adData is read after the
        // delay rather than at call time.
        HandlerUtils.postMainDelayed(new Runnable() {
            // Optional fields; any failure here is ignored.
            private void populateExtra(HashMap<String, String> map, AdData src) {
                // The fields are added in order, so an exception such as a config value that is
                // not JSON stops the rest: package and material are then omitted, while entries
                // already put stay.
                try {
                    if (src.getConfig() != null) {
                        // optString yields an empty string when the key is absent, so the entry is
                        // still put.
                        String payload = new JSONObject(src.getConfig().getValue()).optString(StringDecryptor.decrypt2(new byte[]{}, 141));
                        map.put(StringDecoder.decode(new byte[]{}, 155), payload);
                    }
                    if (src.getAppInfo() != null) {
                        map.put(StringDecryptor.decrypt2(new byte[]{}, 245), src.getAppInfo().getPackageName());
                    }
                    if (src.getMaterial() != null) {
                        map.put(StringDecryptor.decrypt2(new byte[]{}, 174), src.getMaterial().toString());
                    }
                } catch (Exception ignored) {

                }
            }

            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(StringDecryptor.decrypt2(new byte[]{}, 195), adData.getAdId());
                    map.put(StringDecoder.decode(new byte[]{}, 162), "" + adData.getAdType());
                    map.put(StringDecoder.decode(new byte[]{}, 86), "" + adData.getAdStyle());
                    map.put(StringDecoder.decode(new byte[]{}, 3), adData.isVideoType() ? StringDecoder.decode(new byte[]{}, 58) : StringDecoder.decode(new byte[]{}, 109));
                    populateExtra(map, adData);
                    // A count of zero means nothing is pending, so the entry is left out instead
                    // of being sent as 0.
                    if (pendingCount != 0) {
                        map.put(StringDecoder.decode(new byte[]{}, 51), "" + pendingCount);
                    }
                    EventReporter.reportEvent(SdkManager.getInstance().getContext(), StringDecoder.decode(new byte[]{}, 15), map);
                    // Reset only after the report call returns; if anything above throws, the
                    // count carries over to the next report.
                    AdDataUtil.pendingCount = 0;
                } catch (Exception ignored) {
                    Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 116));
                }
            }
        }, 1000);
    }

    /**
     * Uses the same gate as reportUserInfo, but the map goes to the handler unchanged on a new
     * thread, with no delay.
     */
    public static void reportEvent(final HashMap params) {
        if (!checkRemoteSwitch()) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // Read once into a local so the null check and the call see the same handler.
                AnalyticsHandler handler = ServiceRegistry.analyticsHandler;
                if (handler != null) {
                    handler.onComplete(SdkManager.getInstance().getApplication(), StringDecoder.decode(new byte[]{}, 73), params);
                }
            }
        }).start();
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 251), StringDecryptor.decrypt2(new byte[]{}, 81) + params.toString());
    }
}
