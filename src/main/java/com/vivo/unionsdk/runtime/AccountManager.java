/*
 * Keeps one process-wide account session. init captures the application context, package name and
 * app type once, and hooks activity lifecycle callbacks. Those callbacks track which activities
 * are resumed and drop per-activity callbacks when an activity is destroyed. Activities register
 * an account callback keyed by their class's canonical name. dispatchLoginResult persists a login
 * flag, stores the id through DeviceStore, then fans the result out to every registered callback
 * and reports login or cancel events through PayReporter.
 */
package com.vivo.unionsdk.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.unionsdk.ActivityNameFilter;
import com.vivo.unionsdk.DeviceStore;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AccountManager {

    private static AccountManager instance;

    private Context context;

    /**
     * Keyed by canonical class name, so a second instance of the same activity class replaces the
     * first one's callback, and destroying either instance removes the entry.
     */
    private HashMap<String, VivoAccountCallback> callbacks;

    private String packageName;

    private int appType;

    private boolean loggedIn;

    private CallParams accountInfo;

    /**
     * The most recently resumed activity that passed ActivityNameFilter; it is cleared only when
     * that same instance is destroyed.
     */
    private Activity activity = null;

    /**
     * Maps canonical activity names to whether they are currently resumed; pausing sets FALSE, but
     * nothing removes entries, not even destroy.
     */
    private HashMap<String, Boolean> activityStates = new HashMap<>();

    public boolean hasResumedActivity() {
        // True while at least one filtered activity has resumed and not yet paused.
        return activityStates.containsValue(Boolean.TRUE);
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void init(Context appContext, VivoConfigInfo configInfo) {
        // Only the first call takes effect; later calls just log a warning and keep the original
        // context, package name and app type.
        if (context == null) {
            context = appContext.getApplicationContext();
            packageName = context.getPackageName();
            appType = configInfo.getAppType();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, 129)).append(packageName)
                    .append(StringDecoder.decode(new byte[]{}, 9)).append(appType);
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 202), sb.toString());
            // The cast throws ClassCastException if the application context is not an Application
            // instance.
            registerLifecycleCallbacks((Application) context);
        } else {
            LOG.w(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 195));
        }
    }

    public void registerCallback(Activity activity, VivoAccountCallback callback) {
        // A null activity is ignored because the map key is taken from its class.
        if (activity == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(activity.getClass().getCanonicalName(), callback);
    }

    public void dispatchLoginResult(int result, CallParams callParams, int logoutType) {
        boolean isLogin = false;

        if (context != null) {
            // Uses commit(), so the flag is written synchronously before any callback runs.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Only result 0 with non-null params counts as logged in; every other combination
            // stores false.
            if (result == 0 && callParams != null) {
                isLogin = true;
            }
            pref.edit().putBoolean(StringDecryptor.decrypt(new byte[]{}, 76), isLogin).commit();
        }

        if (callParams != null) {
            // The id is saved whenever params are present, even when the result is not 0.
            DeviceStore.getInstance(context).saveId(callParams.getId());
        }

        if (callbacks != null) {
            String simpleClassName = null;
            for (Map.Entry<String, VivoAccountCallback> entry : callbacks.entrySet()) {

                VivoAccountCallback cb = entry.getValue();

                if (cb == null) {
                    continue;
                }
                if (entry.getKey() != null && entry.getKey() instanceof String) {
                    simpleClassName = entry.getKey();
                    LOG.d(StringDecoder.decode(new byte[]{}, 246),
                            StringDecryptor.decrypt(new byte[]{}, 155) + simpleClassName);
                }

                LOG.d(StringDecryptor.decrypt(new byte[]{}, 170),
                        StringDecryptor.decrypt(new byte[]{}, 229) + cb.toString());
                // Result 0 with params means login, 2 means logout with logoutType passed through,
                // and anything else, including 0 with null params, is a cancel; for example result
                // 1 calls onVivoAccountLoginCancel and reports with null id and nickname.
                if (result == 0 && callParams != null) {
                    cb.onVivoAccountLogin(callParams.getUid(), callParams.getNickname(), callParams.getToken());
                    // The event is sent once per registered callback, so three registered
                    // activities produce three login reports.
                    reportEvent(result, callParams.getId(), callParams.getNickname());
                } else if (result == 2) {
                    cb.onVivoAccountLogout(logoutType);
                } else { // canceled
                    cb.onVivoAccountLoginCancel();
                    reportEvent(result, null, null);
                }
            }
        }
    }

    /**
     * Status 0 and any status other than 2 each map to a fixed login value, while 2 leaves it
     * null; the other two event entries are constant.
     */
    private void reportEvent(int loginStatus, String id, String nickName) {
        String login;

        if (loginStatus == 0) {
            login = StringDecryptor.decrypt(new byte[]{}, 210);
        } else if (loginStatus == 2) {
            login = null;
        } else {
            login = StringDecoder.decode(new byte[]{}, 86);
        }
        HashMap<String, String> event = new HashMap<>();
        event.put(StringDecryptor.decrypt(new byte[]{}, 247), StringDecryptor.decrypt(new byte[]{}, 254));
        event.put(StringDecoder.decode(new byte[]{}, 134), login);
        event.put(StringDecryptor.decrypt(new byte[]{}, 21), StringDecryptor.decrypt(new byte[]{}, 225));
        PayReporter.sendEvent(event, context, appType, packageName, id, nickName);
    }

    public void sendPrompt(String prompt) {
        // Only whether the prompt is empty is reported; its text is never sent.
        String value = TextUtils.isEmpty(prompt) ? StringDecryptor.decrypt(new byte[]{}, 37)
                : StringDecryptor.decrypt(new byte[]{}, 41);
        PayReporter.reportWithParams(context, StringDecoder.decode(new byte[]{}, 147), new String[]{value});
    }

    public void jumpToWebPage(Activity activity, String url, int browserType) {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so anything else returns without
        // launching.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 143), String.valueOf(1001));
        params.put(StringDecryptor.decrypt(new byte[]{}, 99), url);
        params.put(StringDecoder.decode(new byte[]{}, 51), String.valueOf(browserType));

        // Prefers the last resumed filtered activity as the launching context and falls back to
        // the caller's activity, but the package name always comes from the caller's activity.
        Activity sender = this.activity;
        if (sender == null) {
            sender = activity;
        }
        JumpUtils.jumpToClientActivity(sender, StringDecryptor.decrypt(new byte[]{}, 71), activity.getPackageName(), params);
    }

    public void setAccountInfo(CallParams accountInfo) {
        this.accountInfo = accountInfo;
    }

    public CallParams getAccountInfo() {
        return accountInfo;
    }

    private void registerLifecycleCallbacks(Application application) {
        // Every callback except onActivityResumed clears loggedIn, so it stays true only from a
        // filtered activity's resume until the next lifecycle event of any activity.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                loggedIn = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                loggedIn = false;
                // Compares instances, so destroying an older instance of the same class keeps a
                // newer resumed one.
                if (AccountManager.this.activity == activity) {
                    AccountManager.this.activity = null;
                }
                if (callbacks != null) {
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                loggedIn = false;
                activityStates.put(activity.getClass().getCanonicalName(), Boolean.FALSE);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String canonicalName = activity.getClass().getCanonicalName();
                // Rejected activities change neither the tracked activity, loggedIn nor
                // activityStates on resume, yet their pause still records FALSE under their name.
                if (ActivityNameFilter.accept(canonicalName)) {
                    AccountManager.this.activity = activity;
                    loggedIn = true;
                    activityStates.put(canonicalName, Boolean.TRUE);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                loggedIn = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                loggedIn = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                loggedIn = false;
            }
        });
    }

}
