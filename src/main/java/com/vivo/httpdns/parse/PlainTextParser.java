/*
 * Parses a plain-text body in which a separator splits an address list from an optional int. It
 * notifies the request when a non-empty body arrives, then builds the entry for the requested
 * host.
 */
package com.vivo.httpdns.parse;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.HttpResult;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PlainTextParser implements BaseProvider
{
    private final String presetText;
    
    public PlainTextParser() {
        super();
        this.presetText = StringDecoder.decode(new byte[] {}, 160);
    }
    
    @Override
    public CacheEntry parse(final HttpResult httpResult, final HttpRequest2 httpRequest2, final Config config, final String s) {
        if (!TextUtils.isEmpty(s)) {
            // The callback runs before parsing, for every non-empty body, even one that later
            // yields no usable int.
            httpRequest2.onResponseReceived();
        }
        if (TextUtils.isEmpty(s)) {
            return CacheEntry.createFromHost(httpRequest2.getHost());
        }
        final String[] split = s.split(StringDecryptor.decrypt(new byte[] {}, 126));
        int ttl;
        // A missing second part gives 0, and a second part that is not an integer is logged when
        // internal logging is on and also gives 0.
        if (split.length > 1) {
            try {
                ttl = Integer.parseInt(split[1]);
            }
            catch (Throwable t) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[] {}, 102), StringDecoder.decode(new byte[] {}, 29), t);
                }
                ttl = 0;
            }
        }
        else {
            ttl = 0;
        }
        // The first part is split again on another separator to get the individual addresses; any
        // text after the second part is ignored.
        return CacheEntry.createWithTtl(httpRequest2.getHost(), split[0].split(StringDecoder.decode(new byte[] {}, 171)), ttl);
    }
}
