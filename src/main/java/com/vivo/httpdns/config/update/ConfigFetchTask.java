/*
 * Fetches a service configuration over HTTP and copies it into a Config object. fetchConfig takes
 * the Config, request, SSL socket factory and hostname verifier from the chain params and runs an
 * HttpClient. It stops early and returns the unchanged Config on an HttpException, a response
 * carrying an exception, a non-successful status or a body that is not valid JSON. A parsed body
 * goes to ConfigApplyTask, whose applyConfig checks an error code and then reads the first entry
 * of a service array. It writes lists, numeric settings, switches and decrypted account fields
 * into that same Config, then stamps the update time and calls success().
 */
package com.vivo.httpdns.config.update;

import android.text.TextUtils;

import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.NamedTask;
import com.vivo.httpdns.task.AbstractTask;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AesCrypto;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//拉取服务配置信息
public class ConfigFetchTask extends AbstractTask<Config> {
    private static final String TAG = StringDecoder.decode(new byte[]{}, 148);

    public ConfigFetchTask() {
        super(TAG);
    }

    /**
     * Every path returns the Config from the chain params and failures are only logged, so the
     * return value alone does not show whether applyConfig changed anything.
     */
    @Override public Config fetchConfig(InterceptorChain.Chain chain) throws IOException {
        Config config = chain.params().getConfig();
        HttpRequest2 request = chain.params().getRequest();
        SSLSocketFactory sslSocketFactory = chain.params().getSslSocketFactory();
        HostnameVerifier hostnameVerifier = chain.params().getHostnameVerifier();

        HttpClient httpClient = new HttpClient(request,config, sslSocketFactory,hostnameVerifier);
        HttpResponse response = null;

        // An HttpException leaves no response object, so this path must return before response is
        // used below.
        try {
            response = httpClient.execute();
        } catch (HttpException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                String msg = StringDecryptor.decrypt2(new byte[]{}, 245) + e;
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 210), msg);
            }
            return config;
        }
        // A response can hold an exception instead of throwing one; that case is handled like a
        // failed request.
        if (response.hasException()) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 173),
                        StringDecoder.decode(new byte[]{}, 130), response.exception);
            }
            return config;
        }

        if (!response.isSuccessful()) {
            if (HttpDnsLogger.internalLogEnabled) {
                String msg = StringDecryptor.decrypt2(new byte[]{}, 247) + response.code;
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 157), msg);
            }
            return config;
        }

        if (HttpDnsLogger.internalLogEnabled) {
            String msg = StringDecoder.decode(new byte[]{}, 97) + response.body;
            HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 100), msg);
        }
        
        JSONObject json = null;
        // A null or empty body leaves json null, so nothing is applied; a malformed body is logged
        // and also leaves json null.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                json = new JSONObject(response.body);
            } catch (JSONException e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 212), StringDecryptor.decrypt2(new byte[]{}, 20), e);
                }
            }
        }
        if (json != null) {
            // run() is called directly here, so the update is applied before fetchConfig returns.
            ConfigApplyTask task = new ConfigApplyTask(json, config);
            task.run();
        }
        return config;
    }

    /**
     * Holds the parsed response and the target Config as final fields; all the work happens in
     * applyConfig.
     */
    public static class ConfigApplyTask extends NamedTask {
        private static final String TAG = StringDecoder.decode(new byte[]{}, 94);
        public final JSONObject json;
        public final Config config;

        public ConfigApplyTask(JSONObject json, Config config){
            super(TAG, new Object[0]);
            this.json = json;
            this.config = config;
        }

        @Override
        public void applyConfig() {
            // A null or empty JSON object returns without touching Config and without calling
            // success().
            if (json != null && json.length() > 0) {
                // optInt yields 0 when the field is absent or not numeric, so a response without
                // the code is treated like code 0. Only 0 and 30000 go on; any other value returns
                // early without calling success().
                int errorCode = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 136));
                if(errorCode != 0 && errorCode != 30000){
                    if (HttpDnsLogger.internalLogEnabled) {
                        String value = StringDecoder.decode(new byte[]{}, 243) + errorCode;
                        HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 65), value);
                    }
                    return;
                }

                String version = json.optString(StringDecoder.decode(new byte[]{}, 10));
                JSONArray serviceArray = json.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 155));
                // A missing or empty service array, or a first entry that is not an object
                // (below), still calls success() but changes no settings and leaves the update
                // time as it was.
                if( serviceArray == null || serviceArray.length() == 0){
                    if (HttpDnsLogger.internalLogEnabled) {
                        String value = StringDecryptor.decrypt2(new byte[]{}, 30) + errorCode;
                        HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 138), value);
                    }
                    config.success();
                    return;
                }
                
                // Only the first element is read; any further services in the array are ignored.
                JSONObject service = serviceArray.optJSONObject(0);
                if(service == null){
                    if (HttpDnsLogger.internalLogEnabled) {
                        String value = StringDecryptor.decrypt2(new byte[]{}, 151) + errorCode;
                        HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 241), value);
                    }
                    config.success();
                    return;
                }

                // Each list is stored as its JSON array text via toString(). A missing array keeps
                // the previous value in Config, unlike the scalar fields below, which are always
                // overwritten with optInt/optString defaults.
                JSONArray backDomainArray = service.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 229));
                if (backDomainArray != null) {
                    config.setBackDomains(backDomainArray.toString());
                }

                JSONArray domainArray = service.optJSONArray(StringDecoder.decode(new byte[]{}, 152));
                if (domainArray != null) {
                    config.setWhiteList(domainArray.toString());
                }

                JSONArray preParseArray = service.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 121));
                if (preParseArray != null) {
                    config.setPreParseDomains(preParseArray.toString());
                }

                JSONArray guaranteedDomainIpsArray = service.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 244));
                if(guaranteedDomainIpsArray != null){
                    config.setGuaranteedDomainIps(guaranteedDomainIpsArray.toString());
                }
                
                int delayMax = service.optInt(StringDecoder.decode(new byte[]{}, 238));
                boolean isDebug = HttpDnsLogger.internalLogEnabled;
                if (isDebug) {
                    String value = StringDecryptor.decrypt2(new byte[]{}, 221) + delayMax;
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 80), value);
                }
                int ttl = service.optInt(StringDecoder.decode(new byte[]{}, 163));
                // Picks a random signed offset of up to delayMax seconds. For delayMax = 10,
                // Math.random() * 21 - 10 spans [-10, 11); the int cast truncates toward zero, so
                // delaySec falls in -10..10. Zero is the most likely value, because anything in
                // (-1, 1) maps to it. With delayMax 0 (missing field) the offset is always 0.
                int delaySec = (int) (Math.random() * (delayMax + delayMax + 1) - delayMax);
                // The delay is the offset's magnitude, e.g. delaySec = -4 gives delayTime = 4.
                int delayTime = Math.abs(delaySec);
                if (isDebug) {
                    String value = StringDecoder.decode(new byte[]{}, 93) + delayTime;
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 16), value);
                }
                // The offset is only added when ttl exceeds delayMax, so with a non-negative
                // delayMax the result stays above zero. For example, ttl 300 with delaySec -4
                // becomes 296, while ttl 5 with delayMax 10 is kept as is.
                if (ttl > delayMax) {
                    ttl = ttl + delaySec;
                }
                int providerId = service.optInt(StringDecryptor.decrypt2(new byte[]{}, 94));
                int strategy = service.optInt(StringDecryptor.decrypt2(new byte[]{}, 236));
                int httpDnsCacheTime = service.optInt(StringDecoder.decode(new byte[]{}, 224));
                int scheme = service.optInt(StringDecryptor.decrypt2(new byte[]{}, 7));
                int forbiden = service.optInt(StringDecryptor.decrypt2(new byte[]{}, 46));
                // A switch is on only when its field equals 1; a missing field or any other value
                // reads as false.
                boolean moniter = service.optInt(StringDecryptor.decrypt2(new byte[]{}, 67)) == FLAG_ONE;
                boolean preParse = service.optInt(StringDecryptor.decrypt2(new byte[]{}, 144)) == FLAG_ONE;
                boolean guaranteedEnable = service.optInt(StringDecoder.decode(new byte[]{}, 112)) == 1;
                boolean allowHttpOnly = service.optInt(StringDecoder.decode(new byte[]{}, 122)) == 1;
                String sampleRatio = service.optString(StringDecryptor.decrypt2(new byte[]{}, 18));
                String errorIpsStr = service.optString(StringDecryptor.decrypt2(new byte[]{}, 202));
                // The setters chain on Config and run even when fields were missing, so absent
                // numbers become 0 and absent strings become empty.
                config.setDataVersion(version).setDelayTime(delayTime).setExpireTime(ttl)
                        .setProvider(providerId).setStrategy(strategy).setCacheTime(httpDnsCacheTime)
                        .setScheme(scheme).setForbiden(forbiden).setErrorIpsStr(errorIpsStr).setMonitorSwitch(moniter)
                        .setPreParseSwitch(preParse).setIpGuaranteedEnable(guaranteedEnable).setAllowHttpOnly(allowHttpOnly).setSampleRatio(sampleRatio);

                // Without the account object, server IPs and account fields keep their earlier
                // values.
                JSONObject accountJson = service.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 110));
                
                if (accountJson != null) {
                    String accountId = accountJson.optString(StringDecoder.decode(new byte[]{}, 26));
                    String secret = accountJson.optString(StringDecryptor.decrypt2(new byte[]{}, 184));
                    String token = accountJson.optString(StringDecryptor.decrypt2(new byte[]{}, 207));

                    if(isDebug){
                        // secret and token are kept out of the log
                        String value = StringDecryptor.decrypt2(new byte[]{}, 22) + accountId;
                        HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 80), value);
                    }

                    String httpHttpsIps = accountJson.optString(StringDecryptor.decrypt2(new byte[]{}, 51)); // ips
                    String httpsHttpsIps = accountJson.optString(StringDecoder.decode(new byte[]{}, 128)); // ips
                    // Both server IP strings pass through DnsUtils.trimToEmpty before they are
                    // stored.
                    config.setHttpServerIps(DnsUtils.trimToEmpty(httpHttpsIps)).setHttpsServerIps(DnsUtils.trimToEmpty(httpsHttpsIps));

                    // Each of the three account fields is decrypted with AesCrypto, using its own
                    // pair of decoded strings. Java evaluates the chain left to right, so if one
                    // decryption throws, the fields before it are already set and the rest are
                    // skipped. The exception is only printed, and the update goes on.
                    try {
                        config.setAccountId(AesCrypto.decrypt(accountId,
                                        StringDecryptor.decrypt2(new byte[]{}, 154),
                                        StringDecryptor.decrypt2(new byte[]{}, 247)))
                                .setSecret(AesCrypto.decrypt(secret,
                                        StringDecryptor.decrypt2(new byte[]{}, 178),
                                        StringDecoder.decode(new byte[]{}, 29)))
                                .setToken(AesCrypto.decrypt(token,
                                        StringDecoder.decode(new byte[]{}, 54),
                                        StringDecryptor.decrypt2(new byte[]{}, 26)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Update time and success() are recorded only after every field above has been
                // written.
                config.setUpdateTime(System.currentTimeMillis());
                config.success();
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 214));
                }
            }
        }
        
        /**
         * Value a switch field must hold to count as enabled.
         */
        private static final int FLAG_ONE = 1;
    }
}
