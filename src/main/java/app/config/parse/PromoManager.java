package app.config.parse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import analytics.model.DeviceUtils;
import analytics.model.Logger;
import app.lifecycle.bootstrap.SdkManager;

/**
 * The package's own settings, read once from the assets file promo_config.json: the game
 * activity, the screen orientation, the age rating and its tips, the agreement screen's extra
 * lines and detail page, and a free key/value map.
 */
public class PromoManager {

    public static final String CONFIG_FILE = "promo_config.json";

    private static PromoManager instance;

    private final JSONObject config;

    private PromoManager(JSONObject config) {
        this.config = config;
    }

    public static synchronized PromoManager getInstance() {
        if (instance == null) {
            // The first call reads the assets file, so the SdkManager context must be set by then;
            // the file is never read again.
            instance = new PromoManager(readJson(SdkManager.getInstance().getContext(), CONFIG_FILE));
        }
        return instance;
    }

    /**
     * An assets file as a JSON object; empty when it is missing or not JSON.
     */
    public static JSONObject readJson(Context context, String file) {
        try (InputStream in = context.getAssets().open(file)) {
            // The whole file goes into one array sized by available().
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes);
            // A read of -1 is clamped to 0. An empty file gives "", which JSONObject rejects, so
            // the catch returns an empty object.
            return new JSONObject(new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure, a missing file included, is logged and gives an empty config, so every
            // getter falls back to its default.
            Logger.logError("PromoManager", "no " + file, e);
            return new JSONObject();
        }
    }

    /**
     * The class name of the game activity.
     */
    public String getClickUrl() {
        // Absent key gives "".
        return config.optString("gameActivity", "");
    }

    /**
     * The requested orientation of the SDK's screens: 0 landscape, 1 portrait.
     */
    public int getLayoutMode() {
        // Absent key gives 0, landscape.
        return config.optInt("orientation", 0);
    }

    /**
     * Before setContentView: the activity's window covers the status bar.
     */
    public void applyFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideSystemUi(Activity activity) {
        DeviceUtils.setImmersiveMode(activity);
    }

    /**
     * A value of the free map, null when absent.
     */
    public String getMapValue(String key) {
        JSONObject map = config.optJSONObject("map");
        // The has check makes an absent key null rather than optString's "". A present non-string
        // such as {"map":{"a":1}} gives "1".
        return map == null || !map.has(key) ? null : map.optString(key);
    }

    /**
     * Whether the minors' pay limits apply to this package ("payLimit").
     */
    public boolean isBlocked() {
        return config.optBoolean("payLimit", false);
    }

    /**
     * The age rating: 1 (8+), 2 (12+), 3 (16+), 0 none.
     */
    public int getMode() {
        return config.optInt("ageMode", 0);
    }

    public String[] getExtraLines() {
        JSONArray lines = config.optJSONArray("extraLines");
        // Null when the key is absent; an empty array gives a zero-length array.
        if (lines == null) {
            return null;
        }
        String[] result = new String[lines.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = lines.optString(i);
        }
        return result;
    }

    /**
     * The address of the agreement screen's third page ("" when the package has none).
     */
    public String getPageSource() {
        return config.optString("detailUrl", "");
    }

    /**
     * The tip text for an age rating, "" when there is none.
     */
    public String resolveLabel(Context context, int mode) {
        JSONObject tips = config.optJSONObject("ageTips");
        // Tips are keyed by the rating as text: mode 2 looks up "2".
        return tips == null ? "" : tips.optString(String.valueOf(mode), "");
    }

    /**
     * Whether the package shows its default screen bare, without the age tip ("vipOnly").
     */
    public boolean isVipOnly() {
        return config.optBoolean("vipOnly", false);
    }

    /**
     * The package's default screen, laid under a splash ad while it loads: the age tip on a plain
     * background, or the background alone.
     */
    public View buildDefaultView(Activity activity, boolean vipOnly) {
        TextView view = new TextView(activity);
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // With vipOnly the view is a bare black background.
        if (!vipOnly) {
            view.setText(resolveLabel(activity, getMode()));
        }
        return view;
    }

    public void showDialog(Activity activity, String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
