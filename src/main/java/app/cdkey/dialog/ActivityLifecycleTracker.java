/*
 * Forwards an activity's lifecycle callbacks into a LifecycleRegistry built for a supplied owner,
 * and relays most of them to SdkBootstrap hooks. onCreate also sets the Reporter level and applies
 * PromoManager's fullscreen handling to the activity. onResume and onNewIntent both hand an intent
 * to handleDeeplink, which gathers extras and URI query parameters into a string map for
 * GameManager. showAdIfAllowed gates a pending ad request on a fullscreen flag and GameManager's
 * hide-ad flag. The registry only reflects the events the caller forwards, so each method belongs
 * in the matching activity callback.
 */
package app.cdkey.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ad.adapter.base.AdManager2;
import app.config.parse.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.Reporter;
import app.lifecycle.bootstrap.SdkBootstrap;
import analytics.model.Logger;

public class ActivityLifecycleTracker {

    /**
     * Public and also returned by getLifecycle, so observers added here see exactly the events
     * these methods forward.
     */
    public LifecycleRegistry registry;

    public ActivityLifecycleTracker(LifecycleOwner lifecycleOwner) {
        this.registry = new LifecycleRegistry(lifecycleOwner);
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{},194), StringDecoder.decode(new byte[]{},149));
    }

    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * The registry is moved to created before the bootstrap hook runs; savedInstanceState is not
     * read.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        SdkBootstrap.onActivityStartHook(activity);
        Reporter.setLevel(4);
        PromoManager.getInstance().applyFullscreen(activity);
    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Reads the activity's current intent on every resume, so the same deeplink data is collected
     * again each time the activity returns to the foreground.
     */
    public void onResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        SdkBootstrap.onActivityPreCreate(activity);
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{},36), StringDecryptor.decrypt2(new byte[]{},46));
        handleDeeplink(activity.getIntent());
    }

    public void onPause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        SdkBootstrap.dispatchActivityDestroyed(activity);
    }

    /**
     * Leaves the registry untouched and passes the new intent straight to the bootstrap and to
     * deeplink handling.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        SdkBootstrap.dispatchActivityNewIntent(activity, intent);
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{},123), StringDecoder.decode(new byte[]{},68) + intent);
        handleDeeplink(intent);
    }

    /**
     * Only forwards to the bootstrap, passing i, i2 and the intent through in the same order.
     */
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        SdkBootstrap.dispatchActivityResult(activity, i, i2, intent);
    }

    // Collects the intent's extras and URI query parameters as deeplink parameters.
    public final void handleDeeplink(Intent intent) {

        // Returns early on a null intent or one without an explicit component, since the filter
        // below matches on the component's class name.
        if(intent == null) return;
        ComponentName componentName = intent.getComponent();
        if(componentName == null) return;
        String clsName = componentName.getClassName();
        // Only intents whose target class name contains PromoManager's click URL string are
        // processed; all others are ignored.
        if(clsName.contains(PromoManager.getInstance().getClickUrl())) {
            Bundle bundle = intent.getExtras();
            // Substituting Bundle.EMPTY lets the loop run with no keys instead of failing on a
            // null bundle.
            if(bundle == null) bundle = Bundle.EMPTY;
            Map<String, String> deeplinkMap = new HashMap<>();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{},191), StringDecryptor.decrypt2(new byte[]{},68) + key + StringDecoder.decode(new byte[]{},154) + bundle.get(key));

                Object o = bundle.get(key);
                // Extras whose value is null are skipped, so such keys never reach the map; values
                // of other types fall through to String.valueOf, for example a Double 1.5 becomes
                // "1.5".
                if(o != null) {
                    if (o instanceof String) {
                        deeplinkMap.put(key, bundle.getString(key));
                    } else if (o instanceof Long) {
                        deeplinkMap.put(key, String.valueOf(bundle.getLong(key)));
                    } else if (o instanceof Integer) {
                        deeplinkMap.put(key, String.valueOf(bundle.getInt(key)));
                    } else if (o instanceof Boolean) {
                        deeplinkMap.put(key, String.valueOf(bundle.getBoolean(key)));
                    } else {
                        deeplinkMap.put(key, String.valueOf(bundle.get(key)));
                    }
                }
            }

            // Query parameters are added after extras, so a key present in both keeps the query
            // value: an extra id=7 with ?id=9 leaves "9".
            Uri uri = intent.getData();
            if(uri != null) {
                keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    deeplinkMap.put(key, value);
                    Logger.logDebugTraced(StringDecoder.decode(new byte[]{},33), StringDecryptor.decrypt2(new byte[]{},71) + key + StringDecryptor.decrypt2(new byte[]{},59) + value);
                }
            }

            // GameManager is never handed an empty map.
            if(deeplinkMap.size() > 0) {
                GameManager.getInstance().setDeeplinkParams(deeplinkMap);
            }
        }
    }

    public void showAdIfAllowed(boolean isFullscreen) {
        int hideAd = GameManager.getInstance().getHideAdFlag();
        // Any hide-ad flag other than 1, including 0, allows the pending request check when
        // fullscreen is true.
        if(isFullscreen && (hideAd != 1) ) {
            AdManager2.getManager().checkPendingRequest();
        }
    }

    public void noOp() {
    }
}
