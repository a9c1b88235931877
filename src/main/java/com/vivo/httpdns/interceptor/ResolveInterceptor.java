/*
 * Serves a DNS answer from the cache and returns code 10 without touching the rest of the chain.
 * It does so only when the cached entry is valid, fresh for the current config and carries a state
 * bit the request asks for. On a miss it logs why. It then either stops with code -13 when the
 * chain has no last result, or proceeds and stores the downstream entry if that entry is usable.
 * The request's cache key is used both for the lookup and for the write.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.chain.InterceptorChain.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.task.AbstractTask;

import java.io.IOException;
import java.util.Arrays;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ResolveInterceptor extends AbstractTask<HttpResult> {

    public ResolveInterceptor() {
        super(StringDecryptor.decrypt2(new byte[] {}, 176));
    }

    @Override
    public HttpResult process(Chain<HttpResult> chain) throws IOException {
        HttpRequest request = chain.context().request();
        DnsCache cache = chain.context().cache();
        CacheEntry entry = cache.get(request.cacheKey());

        Config config = chain.context().config();

        String message = null;

        if(entry != null && (!entry.isInvalid())) {
            // 未过期
            if(!entry.isOutdated(config)) {
                // State and flag mask are bit sets: state 8 with a mask of 12 gives 8 & 12 = 8 and
                // a cache hit, while a mask of 3 gives 0 and falls to the state-mismatch message.
                if((entry.getState() & request.flagMask()) != 0) {
                    message = StringDecoder.decode(new byte[] {}, 75) + request.domain()
                    + StringDecryptor.decrypt2(new byte[] {}, 215) + Arrays.toString(entry.getIps());
                    if(HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 188), message);
                    }
                    return new HttpResult.Builder(chain, this)
                        .code(10)
                        .cacheable(true).entry(entry).state(entry.getState()).message(message).build();
                } else {
                    // 状态位未匹配
                    message = StringDecoder.decode(new byte[] {}, 60);
                    new HttpResult.Builder(chain, this).entry(entry).code(-14).cacheable(false).message(message).build();
                }
            } else {
                message = StringDecryptor.decrypt2(new byte[] {}, 196);
                new HttpResult.Builder(chain, this).entry(entry).code(-11).cacheable(false).message(message).build();
            }
        } else {
            message = StringDecryptor.decrypt2(new byte[] {}, 140);
            new HttpResult.Builder(chain, this).entry(entry).code(-12).message(message).build();
        }

        // The logging flag is read once, so every log call below in this invocation sees the same
        // value.
        boolean logEnabled = HttpDnsLogger.internalLogEnabled;

        if(logEnabled) {
            HttpDnsLogger.logError(StringDecoder.decode(new byte[] {}, 75), message);
        }

        HttpResult lastResult = chain.lastResult();
        // Code -13 ends the chain here; without a last result this interceptor never calls
        // proceed().
        if (lastResult == null) {
            // 没有上次结果，终止责任链
            message = StringDecryptor.decrypt2(new byte[] {}, 117);
            if(logEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[] {}, 48), message);
            }
            return new HttpResult.Builder(chain, this)
                    .code(-13)
                    .message(message).build();
        }
        if(logEnabled) {
            message = StringDecryptor.decrypt2(new byte[] {}, 221) + chain.lastResult().message() + StringDecoder.decode(new byte[] {}, 246);
            HttpDnsLogger.logWarn(StringDecryptor.decrypt2(new byte[] {}, 156), message);
        }

        // 请求下一个拦截器
        HttpResult result = chain.proceed();
        CacheEntry newEntry = result.entry();
        // Only an entry that exists, is not invalid and is not finished is cached. The downstream
        // result is returned either way. A guarantee entry from GuaranteedIpInterceptor is stored
        // here too if it passes these checks.
        if(newEntry != null && !newEntry.isInvalid() && !newEntry.isFinished()) {
            if (logEnabled) {
                message = StringDecryptor.decrypt2(new byte[] {}, 189) + Arrays.toString(newEntry.getIps());
                HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 155), message);
            }
            cache.put(request.cacheKey(), newEntry);
        }
        return result;
    }
}
