/*
 * Falls back to a fixed list of IPs configured per domain. A forbidden or disabled config returns
 * an error result without going further down the chain. Otherwise the configured string is split,
 * filtered against the error IP list and turned into a cacheable entry with code 30. If nothing
 * usable remains, the chain proceeds when it holds a last result, and the error result is returned
 * only when there is none.
 */
package com.vivo.httpdns.interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.chain.InterceptorChain.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.task.AbstractTask;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class GuaranteedIpInterceptor extends AbstractTask<HttpResult> {

    public GuaranteedIpInterceptor() {
        super(StringDecryptor.decrypt2(new byte[] {}, 51));
    }

    @Override
    public HttpResult process(Chain<HttpResult> chain) throws IOException {
        Config config = chain.context().config();
        HttpResult result = null;
        String message;
        String domain = chain.context().request().domain();
        // Code -2 is built here and returned at the end, skipping both the guarantee lookup and
        // chain.proceed().
        if (config.isForbiden()) {
            message = StringDecryptor.decrypt2(new byte[] {}, 74);
            result = new HttpResult.Builder(chain, this)
                    .code(-2)
                    .message(message).build();
        } else {
            if (!config.isIpGuaranteedEnable()) {
                message = StringDecoder.decode(new byte[] {}, 241);
                if(HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[] {}, 110), message);
                }
                // Code -33 returns directly, so unlike -31 and -32 it never reaches the lastResult
                // check below.
                return new HttpResult.Builder(chain, this).code(-33).message(message).build();
            }

            String guaranteedIps = config.getGuaranteedIps(domain);
            if (!TextUtils.isEmpty(guaranteedIps)) {
                // String.split drops trailing empty strings, so a value made only of separators
                // gives an empty array and falls through to code -31.
                String[] guarantees = guaranteedIps.split(StringDecoder.decode(new byte[] {-9}, 219));
                if (guarantees.length > 0) {
                    List<String> filteredList = new ArrayList<>();
                    for (String ip : guarantees) {
                        // An IP is kept only if DnsUtils.isAllowed accepts it against the
                        // configured error IPs or patterns; with three guarantees of which one is
                        // rejected, the entry gets the other two in their original order.
                        if (DnsUtils.isAllowed(ip, config.getErrorIpsOrRegexs())) {
                            filteredList.add(ip);
                        }
                    }
                    if (filteredList.size() > 0) {
                        CacheEntry entry = CacheEntry.createWithIps(domain, filteredList.toArray(new String[filteredList.size()]));
                        message = StringDecryptor.decrypt2(new byte[] {}, 238) + domain + StringDecryptor.decrypt2(new byte[] {}, 234) + filteredList;
                        if(HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 246), message);
                        }
                        // Returns at once with the filtered IPs, so chain.proceed() is not called
                        // and later interceptors do not run.
                        return new HttpResult.Builder(chain, this).cacheable(true).code(30).entry(entry).state(8).message(message).build();
                    }
                }
                // Reached both when the split gives no parts and when every part was filtered out.
                message = StringDecryptor.decrypt2(new byte[] {}, 71);
                result = new HttpResult.Builder(chain, this).
                        code(-31)
                        .message(message).build();
            } else {
                message = StringDecryptor.decrypt2(new byte[] {}, 6);
                result = new HttpResult.Builder(chain, this)
                        .code(-32)
                        .message(message).build();
            }
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[] {}, 168), message);
            }
            // When the chain holds a last result, the -31 or -32 result built above is replaced by
            // whatever chain.proceed() returns; otherwise that error result is returned as is.
            if (chain.lastResult() != null) {
                if(HttpDnsLogger.internalLogEnabled) {
                    message = StringDecoder.decode(new byte[] {}, 179)
                    + chain.lastResult().message() + StringDecryptor.decrypt2(new byte[] {}, 170);
                    HttpDnsLogger.logWarn(StringDecoder.decode(new byte[] {}, 39), message);
                }
                result = chain.proceed();
            }
        }
        return result;
    }
}
