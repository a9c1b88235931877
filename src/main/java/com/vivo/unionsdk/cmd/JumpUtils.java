/*
 * Builds activity intents and starts them from the caller's Activity; every public method returns
 * silently when that activity is null. The intent that jumpToClientActivity builds names
 * UnionActivity explicitly and carries the url, the package and a copy of the params. Both jumpTo
 * overloads build ACTION_VIEW intents, optionally limited to one package, and copy string extras
 * onto them one by one. start logs a failure when no activity matches instead of throwing it.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.ui.UnionActivity;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SDK's own pages (UnionActivity) and pages of the game service / game centre.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";

    public static void jumpToClientActivity(Activity activity, String url, String pkg, Map<String, String> params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UnionActivity.class);
        intent.putExtra(UnionActivity.EXTRA_URL, url);
        intent.putExtra(UnionActivity.EXTRA_PACKAGE, pkg);
        if (params != null) {
            // The map is copied into a HashMap, so the extra is Serializable and later changes to
            // the caller's map do not reach the intent.
            intent.putExtra(UnionActivity.EXTRA_PARAMS, new HashMap<>(params));
        }
        start(activity, intent);
    }

    public static void jumpTo(Activity activity, String uri, String pkg, HashMap<String, String> extra) {
        // A null or empty uri also returns without starting anything.
        if (activity == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With no package set, any installed app that handles the uri may be chosen.
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        putExtras(intent, extra);
        start(activity, intent);
    }

    // A page of the game service, by its page type.
    public static void jumpTo(Activity activity, int jumpType, String pkg, HashMap<String, String> extra) {
        if (activity == null) {
            return;
        }
        // The intent has no data uri, so it is resolved by its action and package alone, with the
        // page type sent as the int extra "jumpType".
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        intent.putExtra("jumpType", jumpType);
        putExtras(intent, extra);
        start(activity, intent);
    }

    public static void jumpToGameCenter(Activity activity, String uri, String pkg, HashMap<String, String> extra) {
        // Behaves exactly like the uri form of jumpTo.
        jumpTo(activity, uri, pkg, extra);
    }

    private static void putExtras(Intent intent, Map<String, String> extra) {
        if (extra == null) {
            return;
        }
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e(TAG, "no activity for " + intent, e);
        }
    }
}
