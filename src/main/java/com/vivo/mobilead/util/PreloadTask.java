/*
 * Background task that submits an AdRequest wired to PreloadCallback and waits up to timeout
 * milliseconds for it. Success is reported only by the callback. This task reports failure when
 * the wait throws, and the finished flag it shares with the callback keeps the listener from
 * hearing twice.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.net.AdLoadListener;
import com.vivo.mobilead.net.AdRequest;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.crypto.strings.core.codec.CryptoConfig;
import app.crypto.StringDecoder;

public final class PreloadTask extends SafeRunnable {
    public final AdData adData;
    public final String url;
    public final AdLoadListener listener;
    public final long timeout;
    private boolean finished = false;

    public PreloadTask(AdData adData,String url, AdLoadListener listener, long timeout) {
        this.adData = adData;
        this.url = url;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void safelyRun() {
        // A null adData still runs the request, with an empty package and empty error fields.
        String appPackage = adData != null?adData.getAppPackage():"";
        Future<Integer> future = ThreadUtil.submit(new AdRequest(appPackage,url, new PreloadCallback(this)));
        try {
            // The result is not used; a timeout, an interruption or a failed request throws and
            // leads to the 402110 failure below.
            future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil.logDebug(CryptoConfig.get(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 229));
            if (!this.finished) {
                this.finished = true;
                MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        String adId ="";
                        String apiUrl ="";
                        int[] ids = null;
                        if (adData != null) {
                            adId = adData.getAdId();
                            apiUrl = adData.getApiUrl();
                            ids = adData.getIds();
                        }
                        listener.onFailure(new AdError(402110, CryptoConfig.get(new byte[]{}, 145), adId, apiUrl,ids));
                    }
                });
            }
        }

    }

    public static boolean isFinished(PreloadTask task) {
        return task.finished;
    }

    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setFinished(PreloadTask task, boolean finished) {
        task.finished = finished;
        return finished;
    }
}
