// Stand-in for the host's obfuscated device/session helper (a native library's Java face): plain
// Android calls for the device facts, a user id kept once in MMKV, a session id per process, the
// channel from ChannelInfo. Only the members the project's stats code calls.
package com.sztz.agh.xxy.wqe.xxx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import analytics.model.MmkvStore;
import app.channel.ChannelInfo;
import app.lifecycle.bootstrap.SdkManager;

public class Utils {

    private static final String KEY_USER_ID = "sztz_user_id";
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static final JSONObject fields = new JSONObject();

    private static Context context() {
        return SdkManager.getInstance().getContext();
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static String getUserId() {
        String id = MmkvStore.getString(KEY_USER_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            MmkvStore.putString(KEY_USER_ID, id);
        }
        return id;
    }

    /** The user's flag (1 = set); none is known here. */
    public static int getUserFlag() {
        return 0;
    }

    public static synchronized void putJsonField(String key, String value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getWifiName() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getSSID();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static Intent battery() {
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getBatteryPlugType() {
        Intent battery = battery();
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    public static int getBatteryLevel() {
        Intent battery = battery();
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        int n = hex == null ? 0 : hex.length() / 2;
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The user id the stats carry. */
    public static String dJHr() {
        return getUserId();
    }

    /** The session id the stats carry. */
    public static Object XhQROEdmMQsQbCYdz() {
        return SESSION_ID;
    }

    /** An optional tag of the stats; none here. */
    public static String CSkMbDEBSDuLim() {
        return "";
    }

    /** An optional tag of the stats; none here. */
    public static String yXwLefuemxx() {
        return "";
    }

    /** The channel. */
    public static String mUxvuOTORPEZevZMhzx() {
        return ChannelInfo.getDefault().getChannel(context());
    }

    /** The session id. */
    public static String fNipjvRRIzU() {
        return SESSION_ID;
    }

    // the pay channel's order facts (VivoPayChannel)

    /** Like the string decoders: the text as it is, no key applied. */
    public static String decodeString(String text, String key) {
        return text;
    }

    public static String getDeviceFingerprint() {
        return android.os.Build.FINGERPRINT;
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    /** The install's id, made once (the user id). */
    public static String getSdkUuid() {
        return getUserId();
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        return android.os.Build.SERIAL;
    }

    /** 1 turns the stats SDK's log on; off here. */
    public static int vXziPvhFuI() {
        return 0;
    }
}
