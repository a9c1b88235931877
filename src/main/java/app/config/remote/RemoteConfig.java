package app.config.remote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.model.Logger;
import app.config.parse.PromoManager;
import app.lifecycle.bootstrap.SdkManager;

/**
 * The agreement settings, read once from the assets file agreement_config.json: the compliance
 * strategy ("strategy", the agreement screen's buttons follow it) and, for each company index,
 * the pages of the privacy policy ("privacy") and the user agreement ("agreement"). The third
 * page is PromoManager's detail page.
 */
public class RemoteConfig {

    public static final String CONFIG_FILE = "agreement_config.json";

    private static RemoteConfig instance;

    private final JSONObject config;

    private RemoteConfig(JSONObject config) {
        this.config = config;
    }

    public static synchronized RemoteConfig obtain() {
        if (instance == null) {
            // The first call reads the assets file through PromoManager.readJson, so a missing
            // file leaves every page "" and the strategy -1.
            instance = new RemoteConfig(PromoManager.readJson(SdkManager.getInstance().getContext(), CONFIG_FILE));
        }
        return instance;
    }

    /**
     * The compliance strategy, -1 when the settings name none.
     */
    public int getResultCode() {
        return config.optInt("strategy", -1);
    }

    public void openPage(Activity activity, int index) {
        open(activity, page("privacy", index));
    }

    public void openSettings(Activity activity, int index) {
        open(activity, page("agreement", index));
    }

    public void openDetail(Activity activity, int index) {
        open(activity, PromoManager.getInstance().getPageSource());
    }

    /**
     * The page of a company, or the first company's when it has none.
     */
    private String page(String name, int index) {
        JSONArray pages = config.optJSONArray(name);
        if (pages == null || pages.length() == 0) {
            return "";
        }
        // An index past the end falls back to the first page: with 3 pages, index 5 gives page 0.
        // A negative index gives "".
        return pages.optString(index < pages.length() ? index : 0, "");
    }

    private void open(Activity activity, String url) {
        Logger.logDebug("RemoteConfig", "open " + url);
        // A missing activity or an empty page only logs.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to view the page, the error is logged rather than thrown.
            Logger.logError("RemoteConfig", "no viewer for " + url, e);
        }
    }
}
