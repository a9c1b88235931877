/*
 * Base class for one stats plugin. Every lifecycle, page, account, level, payment, item and error
 * hook has an empty body, and init answers false. A subclass therefore overrides only the calls
 * its SDK takes and inherits do-nothing versions of the rest. The base keeps no state and enforces
 * no order of calls.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stats plugin that com.evtelin's EventManager loads and hands every event to. Each call does
 * nothing here; a plugin overrides the ones its SDK takes.
 */
public abstract class AnalyticsAdapter {

    /**
     * The base reports false, since a plugin that does not override init has started nothing.
     */
    public boolean init(Context context) {
        return false;
    }

    public void setDebugMode(boolean isDebug) {
    }

    /**
     * In Android's startup, attachBaseContext runs before onCreate, so setup that must come first
     * belongs in this hook.
     */
    public void applicationAttachBaseContext(Application application) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * Hands on the activity result unchanged for plugins that need it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    public void profileSignIn(String userId) {
    }

    /**
     * An overload that adds a login type to the user id; the base ignores both.
     */
    public void profileSignIn(String loginType, String userId) {
    }

    public void profileSignOff() {
    }

    public void event(Context context, String eventName) {
    }

    public void event(Context context, String eventName, String eventValue) {
    }

    public void event(Context context, String eventName, HashMap<String, String> eventValues) {
    }

    public void eventValue(Context context, String eventName, HashMap<String, String> eventValues, int value) {
    }

    public void setPlayerLevel(int level) {
    }

    public void startLevel(String level) {
    }

    public void finishLevel(String level, String type) {
    }

    public void failLevel(String level, String type) {
    }

    /**
     * Takes the OpenGL ES interface object from javax.microedition.khronos; the base keeps no
     * reference to it.
     */
    public void setOpenGLContext(GL10 gl10) {
    }

    /**
     * The payment overloads differ in whether the bought item and its count are given; the base
     * interprets neither the amounts nor the channel code.
     */
    public void pay(double cash, double priceInVirtualCurrency, int payChannel) {
    }

    public void pay(double cash, String item, int itemNumber, double priceInVirtualCurrency, int payChannel) {
    }

    public void buy(String item, int itemNumber, double priceInVirtualCurrency) {
    }

    public void use(String item, int itemNumber, double priceInVirtualCurrency) {
    }

    public void bonus(double virtualCoin, int bonusType) {
    }

    public void bonus(String virtualItem, int itemAmount, double virtualCoin, int bonusType) {
    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
    }

    /**
     * The crash and real-time uploads take object-valued maps, unlike the string maps that the
     * event overloads take.
     */
    public void crashUpload(String errorName, HashMap<String, Object> errObj) {
    }

    public void realTimeUpload(String errorName, HashMap<String, Object> errObj) {
    }

    public void setAccountId(String accountId) {
    }

    /**
     * Common parameters are object-valued; custom tracking takes only an event name.
     */
    public void trackCommonParameter(Map<String, Object> parameters) {
    }

    public void trackCustomParameter(String eventName) {
    }
}
