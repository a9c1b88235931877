/*
 * Looks up the request's host with the system resolver (InetAddress.getByName) as one step of an
 * interceptor chain. If the request is mode-restricted and lacks mode 2, it hands off to the next
 * interceptor, or returns code -44 when there is none. A resolved address becomes a result whose
 * cache entry holds only that one IP. If DnsUtils.isAllowed accepts the IP against the configured
 * error IPs or patterns, it returns success with code 20 and mode 2. Otherwise it builds a failure
 * result (-21 for a rejected IP, -22 for a failed lookup), logs it, and returns the next
 * interceptor's result whenever one exists.
 */
package com.vivo.httpdns.interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.parse.BaseProvider;
import com.vivo.httpdns.task.AbstractTask;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.net.InetAddress;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 本地DNS解析拦截器
 *
 */
public class DnsResolveInterceptor extends AbstractTask<HttpResult> {

    private static final String logTag = null;

    public DnsResolveInterceptor() {
        super(StringDecoder.decode(new byte[]{}, 14));
    }

    @Override
    public HttpResult intercept(InterceptorChain.Chain<HttpResult> chain) throws IOException {
        // Starting with an empty string lets the single isEmpty check below cover a thrown
        // exception, a null address and an empty host address alike.
        String ip = "";
        HttpRequest2 request = chain.context().getRequest();
        String domain = request.getHost();

        // Modes are only checked when the request restricts them; an unrestricted request always
        // goes on to the lookup.
        if (request.isModeRestricted()) {
            if (!request.hasMode(2)) {
                // 当前模式不可用，交给下一个拦截器处理
                if (chain.nextInterceptor() != null) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        String msg = StringDecryptor.decrypt(new byte[]{}, 98) + chain.nextInterceptor().getTag()
                                + StringDecryptor.decrypt(new byte[]{}, 189);
                        HttpDnsLogger.logWarn(StringDecryptor.decrypt(new byte[]{},
                                117), msg);
                    }
                    return chain.proceed();
                }
                String err = StringDecryptor.decrypt(new byte[]{},
                        217);
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt(new byte[]{}, 105),
                            err);
                }
                // At the end of the chain nothing else can resolve the host, so the lookup is
                // skipped and code -44 ends the chain here.
                return new HttpResult.Builder(chain, this).code(-44)
                        .message(err)
                        .build();
            }
            // 标记DNS模式，继续往下走
            request.useMode(2);
        }

        String error;
        try {
            // This call can block on the network. A literal IP address is returned without a
            // lookup, and an unknown host throws UnknownHostException, which the catch below turns
            // into the -22 message.
            InetAddress address = InetAddress.getByName(domain);
            ip = address != null ? address.getHostAddress() : "";
            error = "";
        } catch (Exception e) {
            error = e.toString();
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt(new byte[]{}, 204), e.toString());
            }
        }

        String message;
        HttpResult httpResult;
        if (!TextUtils.isEmpty(ip)) {
            // 通过域名可以解析出IP，认为解析成功
            HttpResult.Builder builder = new HttpResult.Builder(chain, this)
                    .parse(ip, new BaseProvider() {
                        // The parsed body is the resolved IP string itself, so the entry holds
                        // exactly one address for the request host.
                        @Override
                        public CacheEntry createEntry(HttpResult result, HttpRequest2 request, Config config, String body) {
                            return CacheEntry.createWithIps(request.getHost(), new String[]{body});
                        }
                    });

            // The IP is checked against the configured error IPs or patterns; a refused IP drops
            // to the -21 branch.
            if (DnsUtils.isAllowed(ip, chain.context().getConfig().getErrorIpsOrRegexs())) {
                String success = StringDecoder.decode(new byte[]{}, 246) + ip;
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decrypt(new byte[]{}, 215),
                            success);
                }
                // Success returns at once, so later interceptors never run after a usable local
                // answer.
                return builder.code(20)
                        .success(true)
                        .mode(2)
                        .message(success)
                        .build();
            }
            message = StringDecoder.decode(new byte[]{}, 103) + ip;
            // Unlike the -22 path, this result is built from the parsing builder, so it still
            // carries the rejected IP's entry.
            httpResult = builder.code(-21)
                    .message(message)
                    .build();
        } else {
            message = StringDecoder.decode(new byte[]{}, 109) + error;
            httpResult = new HttpResult.Builder(chain, this).code(-22)
                    .message(message)
                    .build();
        }
        // The flag is read once so that the error log and the hand-off log below agree even if
        // logging is toggled in between.
        boolean logEnabled = HttpDnsLogger.internalLogEnabled;
        if (logEnabled) {
            HttpDnsLogger.logError(StringDecryptor.decrypt(new byte[]{}, 5), message);
        }
        // 未成功时交给下一个拦截器处理
        if (chain.nextInterceptor() != null) {
            if (logEnabled) {
                String msg = StringDecoder.decode(new byte[]{}, 17) + chain.nextInterceptor().getTag()
                        + StringDecryptor.decrypt(new byte[]{}, 6);
                HttpDnsLogger.logWarn(StringDecryptor.decrypt(new byte[]{}, 253), msg);
            }
            // A later interceptor's result replaces this one even if it also fails; this
            // interceptor's own failure is returned only at the end of the chain.
            httpResult = chain.proceed();
        }
        return httpResult;
    }

}
