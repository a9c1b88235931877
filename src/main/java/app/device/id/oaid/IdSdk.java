/*
 * Delivers the device OAID to an IdCallback, either from cachedId or by starting OaidLauncher.
 * OaidLauncher picks a provider and reports through IdResultCallback, and fetchId adapts those
 * reports to the caller's callback. The single instance is created lazily through Holder. getId
 * stores the latest callback in a field shared by all callers.
 */
package app.device.id.oaid;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IdSdk {
    public IdCallback callback;
    public List<IdListener> listeners = new ArrayList<>();
    public String cachedId;

    public static IdSdk getInstance() {
        return Holder.getInstance();
    }

    public void getId(Context context, IdCallback provider) {
        // A null callback ends the call with no report. The cached id is checked before the
        // context, so a cached answer needs no context.
        if (provider == null) {
            return;
        }
        callback = provider;
        if (!TextUtils.isEmpty(cachedId)) {
            callback.onSuccess(new IdResult(cachedId, false));
            return;
        }
        if (context == null) {
            provider.onError("context is null!");
            return;
        }

        fetchId(context, provider);
    }

    public void addListener(IdListener listener) {
        listeners.add(listener);
    }

    public final void fetchId(Context context, final IdCallback provider) {
        if (context != null) {
            OaidLauncher.start(context, new IdResultCallback() {
                @Override
                public void onIdAvailable(String id) {
                    // An empty id, or a null exception in onIdFailed, produces no call to
                    // provider.
                    if (!TextUtils.isEmpty(id)) {
                        if (provider != null) {
                            provider.onSuccess(new IdResult(id, false));
                        }
                    }
                }

                @Override
                public void onIdFailed(Exception e) {
                    if (e != null) {
                        if (provider != null) {
                            provider.onError(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder idiom: instance is created on first access to Holder, and JVM class initialisation
     * guarantees that happens once.
     */
    public static final class Holder {
        public static final IdSdk instance = new IdSdk();

        public static IdSdk getInstance() {
            return instance;
        }
    }
}
