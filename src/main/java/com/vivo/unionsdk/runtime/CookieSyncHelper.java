/*
 * Stores an account's cookie string encrypted per account and later replays it into the WebView
 * CookieManager. saveAccountCookie encrypts cookies under the id from CallParams and records that
 * id as the last account. syncCookies resolves an account id from parsed app info, falls back to
 * that last account, then decrypts, splits and sets each cookie. getInstance must be called before
 * the instance methods, because they all read the static context it stores.
 */
package com.vivo.unionsdk.runtime;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.unionsdk.url.WebCookieHelper;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CookieSyncHelper {
    /**
     * Null until the first getInstance call, and overwritten on every call, so the most recent
     * caller's application context is the one all methods use.
     */
    private static Context appContext;

    public static final class InstanceHolder {
        private static final CookieSyncHelper INSTANCE = new CookieSyncHelper();

        public static CookieSyncHelper get() {
            return INSTANCE;
        }
    }

    public static CookieSyncHelper getInstance(Context context) {
        appContext = context.getApplicationContext();
        return InstanceHolder.get();
    }

    private CookieSyncHelper() {
    }

    /**
     * Splits the string into atoms by one decoded separator, then each atom by another, keeping
     * only atoms that yield exactly two parts. Names are trimmed but values are not, and a
     * repeated name keeps its last value. An atom whose value holds the second separator yields
     * three parts and is dropped. Empty or null input gives an empty map.
     */
    private static Map<String, String> parseCookieString(String cookieString) {
        Map<String, String> cookies = new HashMap<String, String>();
        if (TextUtils.isEmpty(cookieString)) {
            return cookies;
        }
        String[] cookArr = cookieString.split(StringDecoder.decode(new byte[0], 75));
        for (String atom : cookArr) {
            if (!TextUtils.isEmpty(atom)) {
                String[] nvs = atom.split(StringDecryptor.decrypt(new byte[0], 161));
                if (nvs.length == 2) {
                    cookies.put(nvs[0].trim(), nvs[1]);
                }
            }
        }
        return cookies;
    }

    /**
     * Returns false for null params, an empty id or empty cookies.
     */
    public boolean saveAccountCookie(CallParams params, String cookies) {
        String accountId = params != null ? params.getId() : null;
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(cookies)) {
            return false;
        }
        try {
            boolean success = CookieEncryptUtil.encrypt(appContext, accountId, cookies);
            // Runs whenever encrypt returns, even with false, so the last account can point at an
            // id whose save failed; an exception from either call is logged and yields false.
            CookieEncryptUtil.updateLastAccount(appContext, accountId);
            return success;
        } catch (Exception e) {
            LOG.i(StringDecryptor.decrypt(new byte[0], 196), StringDecryptor.decrypt(new byte[0], 114) + e.toString());
        }
        return false;
    }

    /**
     * A null callback ends the call with no work and no notification.
     */
    public void syncCookies(CookieSyncCallback callback) {
        if (callback == null) {
            return;
        }
        String currentAccountId = null;
        CallParams appInfo = WebCookieHelper.parseAppInfo(StringDecryptor.decrypt(new byte[0], 24));
        if (appInfo != null) {
            currentAccountId = appInfo.getId();
            // With an id missing from the app info, the last saved account is used and a prompt is
            // sent for it. When app info is null the id stays null and the check below ends the
            // sync.
            if (TextUtils.isEmpty(currentAccountId)) {
                currentAccountId = CookieEncryptUtil.getLastAccount(appContext);
                LOG.i(StringDecryptor.decrypt(new byte[0], 237), StringDecoder.decode(new byte[0], 241) + currentAccountId);
                AccountManager.getInstance().sendPrompt(currentAccountId);
            }
        }
        if (TextUtils.isEmpty(currentAccountId)) {
            LOG.i(StringDecoder.decode(new byte[0], 110), StringDecryptor.decrypt(new byte[0], 187));
            callback.onComplete();
            return;
        }
        // the callback is always notified once the stored cookies have been applied or failed
        try {
            String cookieString = CookieEncryptUtil.decrypt(appContext, currentAccountId);
            // This return still passes through the finally block, so the callback fires even with
            // nothing stored.
            if (TextUtils.isEmpty(cookieString)) {
                return;
            }
            CookieManager manager = CookieManager.getInstance();
            // Cookies are accepted before any are set, so the setCookie calls below are not
            // refused.
            manager.setAcceptCookie(true);
            Map<String, String> cookies = parseCookieString(cookieString);
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                CookieManager m = CookieManager.getInstance();
                m.setCookie(StringDecryptor.decrypt(new byte[0], 138), entry.getKey() + StringDecoder.decode(new byte[0], 53) + entry.getValue());
            }
            // CookieManager.flush exists only from API 21, so older devices skip the explicit
            // write to storage.
            if (Build.VERSION.SDK_INT >= 21) {
                manager.flush();
            }
        } catch (Exception e) {
            LOG.e(StringDecryptor.decrypt(new byte[0], 249), StringDecryptor.decrypt(new byte[0], 235) + e.toString());
        } finally {
            callback.onComplete();
        }
    }

    public String getLastAccount() {
        String lastAccount = CookieEncryptUtil.getLastAccount(appContext);
        return lastAccount;
    }
}
