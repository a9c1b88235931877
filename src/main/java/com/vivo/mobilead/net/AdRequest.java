/*
 * Checks whether a URL's main resource is already in the disk cache and downloads it otherwise,
 * reporting the outcome both to an optional listener and as the task's result. A null URL fails at
 * once with error 402122; a cache hit succeeds without any network call; a miss goes through a
 * retried HTTP request whose failure code and message reach the listener.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.util.LogUtil;

import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdRequest implements Callable<Integer> {

    private AdLoadListener callback;
    private String url;

    public AdRequest(String id, String url, AdLoadListener callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public Integer call() throws Exception {
        if (url == null) {
            if (callback != null) {
                callback.onFailure(new AdError(402122, StringDecoder.decode(new byte[]{}, 204), null, null));
            }
            return 1;
        }
        boolean contain = DiskCache.getInstance().containsMain(url);
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 248),
                StringDecryptor.decode(new byte[]{}, 171) + contain);
        if (contain) {
            if (callback != null) {
                callback.onSuccess();
            }
            return 0;
        } else {
            HttpRequest2 request2 = new HttpRequest2(url, null);
            HttpRequest httpRequest = new HttpRequest(request2);
            try {
                // Up to 3 attempts; only a RequestException counts as failure, while any other
                // exception escapes call() without notifying the listener.
                httpRequest.requestWithRetry(3);
            } catch (RequestException e) {
                if (callback != null) {
                    callback.onFailure(new AdError(e.getCode(), e.getMessage(), null, null));
                }
                return 1;
            }
            if (callback != null) {
                callback.onSuccess();
            }
            return 0;
        }
    }
}
