/*
 * Gives the game one static entry point and turns its calls into calls on the SDK's parts. Ads go
 * to AdManager, events and levels to EventManager, and missing orders and the exit dialog to
 * PaySdk. Settings come from SdkManager's game config and XML config, and pages open through
 * RemoteConfig or a view intent. Many calls log through Logger first. Context and activity are
 * fetched from SdkManager on each call, so those calls depend on SdkManager being set up. Apart
 * from the instance, deeplinkParams is the only state kept here.
 */
package app.cdkey.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evtelin.events.core.EventManager;
import com.galdavik.views.TipHelper;

import java.util.HashMap;
import java.util.Map;

import ad.adapter.base.AdManager;
import analytics.model.Logger;
import app.channel.ChannelInfo;
import app.config.parse.XmlConfig;
import app.config.remote.RemoteConfig;
import app.lifecycle.bootstrap.SdkManager;
import app.pay.order.PaySdk;

/**
 * The game's facade over the SDK: ads, events, the game config, dialogs and pages.
 */
public class GameManager {
    private static final String TAG = "GameManager";

    /**
     * Created eagerly when the class loads. The field is public and not final, so getInstance
     * returns whatever is assigned here at the time.
     */
    public static GameManager gameManager = new GameManager();

    /**
     * Accumulates across setDeeplinkParams calls: putAll adds new keys and overwrites existing
     * ones, but nothing is ever removed. Callers read the public map directly.
     */
    public final Map<String, String> deeplinkParams = new HashMap<>();

    public static GameManager getInstance() {
        return gameManager;
    }

    // Ads.

    public void openAd(String name) {
        Logger.logDebug(TAG, "openAd " + name);
        AdManager.getInstance().openAd(name);
    }

    public void closeAd(String name) {
        Logger.logDebug(TAG, "closeAd " + name);
        AdManager.getInstance().closeAd(name);
    }

    public boolean isAdReady(String name) {
        boolean ready = AdManager.getInstance().isAdReady(name);
        Logger.logDebug(TAG, "isAdReady " + name + " = " + ready);
        return ready;
    }

    public void openYsAdLimitSize(String name, int width, int height, int x, int y, int mode) {
        Logger.logDebug(TAG, "openYsAdLimitSize " + name + " " + width + "x" + height + " at " + x + "," + y + " mode " + mode);
        // Uses the six-argument openAd overload; size, position and mode pass through unchanged.
        AdManager.getInstance().openAd(name, width, height, x, y, mode);
    }

    /**
     * 1 hides the ads; set by the game config's "hideAd".
     */
    public int getHideAdFlag() {
        // A hideAd of "1" gives 1. An absent key yields "", which fails to parse and gives 0, as
        // does any non-numeric text.
        try {
            return Integer.parseInt(getConfigValue("hideAd"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Events.

    public void TJCustomEvent(String eventId) {
        Logger.logDebug(TAG, "TJCustomEvent " + eventId);
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), eventId);
    }

    public void TJCustomEvent(String eventId, String value) {
        Logger.logDebug(TAG, "TJCustomEvent " + eventId + " " + value);
        EventManager.getInstance().event(SdkManager.getInstance().getContext(), eventId, value);
    }

    public void startLevel(String level) {
        Logger.logDebug(TAG, "startLevel " + level);
        EventManager.getInstance().startLevel(level);
    }

    public void finishLevel(String level, String result) {
        Logger.logDebug(TAG, "finishLevel " + level + " " + result);
        EventManager.getInstance().finishLevel(level, result);
    }

    // Pay.

    public void replenishmentPayOrder() {
        Logger.logDebug(TAG, "replenishmentPayOrder");
        PaySdk.getPaySdk().queryMissingOrder();
    }

    // Channel and config.

    public String getChannel() {
        return ChannelInfo.getDefault().getChannel(SdkManager.getInstance().getContext());
    }

    /**
     * Only logs; the type is not used.
     */
    public void initGameConfig(int type) {
        Logger.logDebug(TAG, "initGameConfig " + type);
    }

    /**
     * A value of the online game config, "" when absent.
     */
    public String getConfigValue(String key) {
        return SdkManager.getInstance().gameConfig.optString(key, "");
    }

    /**
     * A value of the SDK's local (vigame) config.
     */
    public String getConfigVigameValue(String key) {
        XmlConfig config = SdkManager.getInstance().getAdInfo();
        // A missing XML config gives "", the same as a missing key.
        return config == null ? "" : config.getValue(key, "");
    }

    public void setDeeplinkParams(Map<String, String> params) {
        deeplinkParams.putAll(params);
        Logger.logDebug(TAG, "deeplink " + params);
    }

    // Dialogs and pages.

    public void showTipDialog(String title, String content) {
        new TipHelper(SdkManager.getInstance().getActivity()).showTip2(title, content);
    }

    public void openUserAgreement() {
        // Index 0 picks the first company's agreement page. RemoteConfig does nothing when the
        // activity is null or the page is empty.
        RemoteConfig.obtain().openSettings(SdkManager.getInstance().getActivity(), 0);
    }

    public void openPrivacyPolicy() {
        // Index 0 picks the first company's privacy page, with the same null and empty handling as
        // the agreement.
        RemoteConfig.obtain().openPage(SdkManager.getInstance().getActivity(), 0);
    }

    /**
     * Opens the game config's "more_game_url" page.
     */
    public void openMoreGame() {
        String url = getConfigValue("more_game_url");
        Logger.logDebug(TAG, "openMoreGame " + url);
        Activity activity = SdkManager.getInstance().getActivity();
        // An empty or absent URL, or no current activity, opens nothing.
        if (!TextUtils.isEmpty(url) && activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The pay part's exit dialog (the pay channel's, else ExitConfirmDialog).
     */
    public void openExitGame() {
        Logger.logDebug(TAG, "openExitGame");
        PaySdk.getPaySdk().openExitGame();
    }
}
