/*
 * Fetches DNS answers over HTTP with an HttpClient built from the chain context's request, config,
 * SSL socket factory and hostname verifier, and turns the body into a cache entry with the
 * provider passed to the constructor. A mode-restricted request without mode 4 goes to the next
 * interceptor, or gets code -45 when there is none. If the config forbids the feature, code -2 is
 * produced without any network call. A successful, non-empty response whose entry passes
 * DnsUtils.filterIps returns success with code 0 and mode 4. Every other outcome gets its own
 * code, is logged, and is replaced by the next interceptor's result when one exists.
 */
package com.vivo.httpdns.interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.parse.BaseProvider;
import com.vivo.httpdns.task.AbstractTask;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * HTTP网络请求拦截器
 *
 */
public class HttpFetchInterceptor extends AbstractTask<HttpResult> {

    private static final String logTag = null;

    /**
     * Provider that turns a successful response body into the result's cache entry; it is used
     * only in the parse step below.
     */
    private BaseProvider resultCreator;

    public HttpFetchInterceptor(BaseProvider creator) {
        super(StringDecoder.decode(new byte[]{}, 38));
        resultCreator = creator;
    }

    @Override
    public HttpResult intercept(InterceptorChain.Chain<HttpResult> chain) throws IOException {
        HttpRequest2 request = chain.context().getRequest();
        Config config = chain.context().getConfig();
        SSLSocketFactory factory = chain.context().getSslSocketFactory();
        HostnameVerifier verifier = chain.context().getHostnameVerifier();
        // The client is created before the mode check, so it is built even when the request is
        // passed on untouched.
        HttpClient client = new HttpClient(request, config, factory, verifier);
        if (request.isModeRestricted()) {
            if (!request.hasMode(4)) {
                // 当前模式不可用，交给下一个拦截器处理
                if (chain.nextInterceptor() != null) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        String msg = StringDecryptor.decrypt(new byte[]{}, 37) + chain.nextInterceptor().getTag()
                                + StringDecryptor.decrypt(new byte[]{}, 110);
                        HttpDnsLogger.logWarn(StringDecryptor.decrypt(new byte[]{}, 37), msg);
                    }
                    return chain.proceed();
                }
                String err = StringDecoder.decode(new byte[]{}, 143);
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt(new byte[]{}, 145), err);
                }
                return new HttpResult.Builder(chain, this).code(-45)
                        .message(err)
                        .build();
            }
            // 标记当前模式，继续往下走
            request.useMode(4);
        }

        String message;
        HttpResult result;
        // 判断是否开启HTTPDNS功能
        if (config.isForbiden()) {
            // 被禁止使用HTTPDNS
            message = StringDecoder.decode(new byte[]{}, 0);
            result = new HttpResult.Builder(chain, this).code(-2)
                    .message(message)
                    .build();
        } else {
            try {
                HttpResponse response = client.execute();
                // Rejection is tested first, so a rejected response is never parsed even if it has
                // a body; it gets code 1 with the response's reason.
                if (response.isRejected()) {
                    message = StringDecryptor.decrypt(new byte[]{}, 176) + response.reason;
                    result = new HttpResult.Builder(chain, this).code(1)
                            .statusCode(response.statusCode)
                            .message(message)
                            .build();
                } else if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
                    // Here create() is used instead of build(); the result is then adjusted
                    // through setters ending in commit() on both the filtered and unfiltered
                    // paths.
                    result = new HttpResult.Builder(chain, this)
                            .statusCode(response.statusCode)
                            .parse(response.body, resultCreator)
                            .create();

                    // filterIps decides on the parsed entry using the configured error IPs or
                    // patterns; when it returns false, the entry stays on the result, which gets
                    // code 3.
                    if (DnsUtils.filterIps(result.getEntry(), chain.context().getConfig().getErrorIpsOrRegexs())) {
                        String success = StringDecryptor.decrypt(new byte[]{}, 145) + response.body;
                        if (HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.logDebug(StringDecryptor.decrypt(new byte[]{}, 131),
                                    success);
                        }
                        result.setSuccess(true)
                                .setMode(4)
                                .setCode(0)
                                .setStatusCode(response.statusCode)
                                .setMessage(success)
                                .commit();
                        return result;
                    }
                    message = StringDecoder.decode(new byte[]{}, 110) + response.body;
                    result.setCode(3)
                            .setStatusCode(response.statusCode)
                            .setMessage(message)
                            .commit();
                } else {
                    // This covers unsuccessful statuses and also a successful response with an
                    // empty body, which lands here with code 4 and its status code in the message.
                    int statusCode = response.statusCode;
                    message = StringDecoder.decode(new byte[]{}, 4) + statusCode
                            + StringDecoder.decode(new byte[]{}, 46) + response.body;
                    result = new HttpResult.Builder(chain, this).code(4)
                            .statusCode(statusCode)
                            .message(message)
                            .build();
                }
            } catch (HttpException e) {
                message = StringDecryptor.decrypt(new byte[]{}, 22) + e;
                result = new HttpResult.Builder(chain, this).code(2)
                        .statusCode(-1)
                        .message(message)
                        .build();
            }
        }
        boolean logEnabled = HttpDnsLogger.internalLogEnabled;
        if (logEnabled) {
            HttpDnsLogger.logError(StringDecryptor.decrypt(new byte[]{}, 238), message);
        }
        // 未成功时交给下一个拦截器处理
        if (chain.nextInterceptor() != null) {
            if (logEnabled) {
                String msg = StringDecryptor.decrypt(new byte[]{}, 120)
                        + chain.nextInterceptor().getTag() + StringDecoder.decode(new byte[]{}, 102);
                HttpDnsLogger.logWarn(StringDecryptor.decrypt(new byte[]{}, 240), msg);
            }
            // As in the other fallback paths, the next interceptor's result overrides this failure
            // whenever such an interceptor exists.
            result = chain.proceed();
        }
        return result;
    }
}
