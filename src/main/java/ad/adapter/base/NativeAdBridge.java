/*
 * Wraps a single lazily created NativeAdManager and forwards native-ad operations to it. The
 * constructor leaves nativeProxy null if creating the manager throws, so every method checks it
 * first. Any Throwable from the manager is caught and becomes false, null or no effect, and only
 * some paths print or log it.
 */
package ad.adapter.base;

import sdk.ads.core.nativead.AdController;
import ads.nativead.view.NativeAdManager;
import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 桥接器，连接 广告管理器和 广告库
 */
public class NativeAdBridge {
    /**
     * Created on the first getInstance call and reused by every later one.
     */
    public static NativeAdBridge instance;
    public NativeAdManager nativeProxy = null;

    /**
     * Log tag for the debug messages written by removeNativeData and dispatchAd.
     */
    public static String TAG = "NativeDispachProxy";

    public NativeAdBridge() {
        try {
            nativeProxy = new NativeAdManager();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static NativeAdBridge getInstance() {
        if (instance == null) {
            instance = new NativeAdBridge();
        }
        return instance;
    }


    /**
     * 事件回调
     */
    public void reportEvent(int action) {
        if (nativeProxy != null) {
            try {
                // Any failure in the event callback is swallowed without logging.
                nativeProxy.eventCallBack(action, 1, null);
            } catch (Throwable ex) {
            }
        }
    }

    public boolean closeAd(AdInfo ad) {
        if (nativeProxy != null) {
            try {
                // Returns the manager's own answer. The result is false when there is no manager
                // or when the call throws.
                return nativeProxy.closeEmbeddedAd(ad);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public Object getNativeData(int id) {
        if (nativeProxy != null) {
            try {
                // Reads from the manager's per-id data store, which putNativeData fills and
                // removeNativeData clears. Returns null if the manager is absent or the call
                // throws.
                return nativeProxy.getNativeDataById(id);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public void removeNativeData(int id) {
        // The debug line is written even when there is no manager to act on.
        Logger.logDebugTraced(TAG, StringDecryptor.decrypt2(new byte[]{}, 55));
        if (nativeProxy != null) {
            try {
                nativeProxy.removeNativeData(id);
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * 派遣广告
     */
    public boolean dispatchAd(AdInfo ad, AdCallback adCallback) {
        if (nativeProxy != null) {
            try {
                nativeProxy.dispatchNativeAd(ad, adCallback);
            } catch (Throwable ex) {
                // The exception message is appended to a fixed prefix and logged under TAG, and
                // then the stack trace is printed.
                Logger.logDebugTraced(TAG, StringDecoder.decode(new byte[]{}, 187) + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return false;
    }

    public void putNativeData(int id, Object ad) {
        if (nativeProxy != null) {
            try {
                // Failures while storing are ignored silently, unlike getNativeData, which prints
                // them.
                nativeProxy.putNativeData(id, ad);
            } catch (Throwable ex) {
            }
        }
    }

    public void closeNativeAdById(int id) {
        if (nativeProxy != null) {
            try {
                nativeProxy.closeNativeAdById(id);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public void closeNativeAd(String key) {
        if (nativeProxy != null) {
            try {
                nativeProxy.closeNativeAD(key);
            } catch (Throwable evt) {

            }
        }
    }

    public boolean openAd(AdController aiAdExController, AdCallback adCallback) {
        if (nativeProxy != null) {
            try {
                // Returns whether the manager opened the embedded ad. A missing manager or any
                // thrown error gives false.
                return nativeProxy.openEmbeddedAd(aiAdExController, adCallback);
            } catch (Throwable ex) {
            }
        }
        return false;
    }

}
