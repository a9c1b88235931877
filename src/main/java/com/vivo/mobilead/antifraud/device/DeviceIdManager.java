/*
 * Obtains a device identifier from a server, hands it to the callback registered with
 * VivoAntiFraud, and also returns an identifier on demand from local sources. The constructor
 * links three objects. refreshTask waits in one-second steps and then runs requestInfo.
 * requestInfo starts a RequestTask, which sends the token and reports to serverIdRequest.
 * serverIdRequest checks the JSON reply and passes it to handleResponse, which stores the token.
 * requestCount is shared only by the polling loop, and getDeviceId is synchronized on the
 * singleton.
 */
package com.vivo.mobilead.antifraud.device;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.codec.CodecUtils;
import com.vivo.mobilead.antifraud.codec.IoUtils;
import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.context.ErrorReporter;
import com.vivo.mobilead.antifraud.context.ServerConfig;
import com.vivo.mobilead.antifraud.context.TokenCache;
import com.vivo.mobilead.antifraud.context.retry.RetryConfig;
import com.vivo.mobilead.antifraud.context.store.FailedRequestStore;
import com.vivo.mobilead.antifraud.limit.DeviceIdLimit;
import com.vivo.mobilead.antifraud.net.http.HttpCallback;
import com.vivo.mobilead.antifraud.net.http.HttpRequestData;
import com.vivo.mobilead.antifraud.thread.PollTask;
import com.vivo.mobilead.antifraud.thread.ThreadDispatcher;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DeviceIdManager {
    private static final String EMPTY_TOKEN = null;

    /**
     * Codes passed to the server-id callback's onError; onFailure maps failure codes 0 and 1 to
     * -1, codes 2 and 3 to -2, and every other code to -3.
     */
    private static final int ERROR_CODE_NONE = -1;
    private static final int ERROR_CODE_ABORT = -2;
    private static final int ERROR_CODE_SERVER = -3;

    private static int ERROR_CODE_INVALID = -4;

    /**
     * The single request description built in the constructor; refreshTask runs it, and
     * RequestTask stores the fetched token and app id back into it.
     */
    private DeviceIdManager.RequestInfo requestInfo;

    /**
     * Counts refreshTask's one-second re-posts and is reset to zero each time the request is
     * launched.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    private HttpCallback serverIdRequest;
    private PollTask refreshTask;


    /**
     * Holder's static field is initialized once, on first use, by the JVM's class initialization.
     */
    public static DeviceIdManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Creates an instance.
     */
    private  DeviceIdManager() {
        // While the server config allows retries and DeviceIdLimit is not reached, the task
        // re-posts itself one second later until the counter exceeds getMaxRetry. For example,
        // with maxRetry 3, calls 1 to 3 re-post and call 4 runs the request. A null config, a zero
        // maxRetry or an active limit runs the request at once, and the counter is then not
        // incremented.
        refreshTask = new PollTask(true, 1) {
            @Override
            public final void run() {
                try {
                    ServerConfig serverConfig = AppContextHolder.getInstance().getServerConfig();
                    if (null != serverConfig && serverConfig.getMaxRetry() > 0 && !DeviceIdLimit.isLimited() && DeviceIdManager.this.requestCount.incrementAndGet() <= serverConfig.getMaxRetry()) {
                        ThreadDispatcher.getInstance().postDelayed(this, 1, 1000L, false);
                        return;
                    }

                    // Resetting before execute lets the next refresh count from zero again; any
                    // exception here is swallowed, so nothing is sent or reported.
                    DeviceIdManager.this.requestCount.set(0);
                    RequestInfo task = DeviceIdManager.this.requestInfo;
                    task.execute();
                } catch (Exception ignore) {
                }

            }
        };

        serverIdRequest = new HttpCallback<Object>(true, 2) {
            @Override
            public final void onSuccess(String result) {
                try {
                    JSONObject resJson = new JSONObject(result);
                    int rc = resJson.getInt(StringDecryptor.decrypt(new byte[]{}, 188));
                    // Any result code other than 1100 goes through onFailure, so the retry, store
                    // and error-report handling applies to it.
                    if (1100 != rc) {
                        onFailure("", rc);
                        return;
                    } else if (this.request.aborted) {
                        VivoAntiFraud.getServerIdCallback().onError(ERROR_CODE_SERVER);
                        return;
                    }

                    // handleResponse returns false when the data object is missing or the token is
                    // empty; that case is also treated as a failure, with code 1100.
                    if (!handleResponse(resJson)) {
                        onFailure("", rc);
                    }
                } catch (Exception ignore) {
                }

            }

            @Override
            public final boolean onFailure(String message, int code) {
                // For code 1902, when another attempt remains the body is rebuilt from current
                // device info before the base class handles the failure. For example, attempt 0
                // with maxAttempts 2 rebuilds it, and attempt 1 does not.
                if (1902 == code) {
                    HttpRequestData request = this.request;
                    if (request.attempt + 1 < request.maxAttempts) {
                        int isTestMode = VivoAntiFraud.option.isTestMode() ? 1 : 0;
                        String deviceInfo = DeviceInfo.getInstance().getDeviceId(isTestMode);
                        this.request.body = deviceInfo.getBytes();
                    }
                }

                boolean result = super.onFailure(message, code);
                // Only when the base class returns true is the body saved under the request's tag
                // and an error reported through the callback.
                if (result) {
                    String body = new String(this.request.body);
                    FailedRequestStore.getInstance().save(body, this.request.tag);
                    int errorCode = -1;
                    // For example, code 3 reports -2, and code 500 falls to the default and
                    // reports -3.
                    switch (code) {
                        case 0:
                        case 1:
                            errorCode = ERROR_CODE_NONE;
                            break;
                        case 2:
                        case 3:
                            errorCode = ERROR_CODE_ABORT;
                            break;
                        default:
                            errorCode = ERROR_CODE_SERVER;
                            break;
                    }

                    if (null != VivoAntiFraud.getServerIdCallback()) {
                        VivoAntiFraud.getServerIdCallback().onError(errorCode);
                    }
                }

                return result;
            }
        };
        // Method references make RequestTask read the token and app id when it runs, not when this
        // object is built.
        requestInfo = new RequestInfo(this::getToken, this::getAppId, true, 1, serverIdRequest, "");
    }

    /**
     * Holder builds the singleton through this constructor with a zero byte, which is ignored.
     */
    public DeviceIdManager(byte b) {
        this();
    }

    /**
     * Returns null for an empty path, and an empty base is replaced by a fixed default. A path
     * starting with one fixed prefix is returned unchanged. A base starting with a second prefix
     * is simply joined to the path. Otherwise a prefix chosen by the https flag is put before base
     * plus path, and the base itself is swapped for another fixed string when it equals the path.
     */
    public static String joinUrl(String baseUrl, String path_or_url, boolean https) {
        if (TextUtils.isEmpty(path_or_url)) {
            return null;
        } else {
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = StringDecryptor.decrypt(new byte[]{}, 182);
            }

            String prefix = StringDecoder.decode(new byte[]{}, 1);
            if (path_or_url.startsWith(prefix)) {
                return path_or_url;
            } else {
                String builder = baseUrl;
                prefix = StringDecoder.decode(new byte[]{}, 12);
                if (baseUrl.startsWith(prefix)) {
                    return baseUrl + path_or_url;
                } else {
                    if (baseUrl.equals(path_or_url)) {
                        builder = StringDecryptor.decrypt(new byte[]{}, 139);
                    }

                    StringBuilder localStringBuilder;
                    if (https) {
                        localStringBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}, 18));
                    } else {
                        prefix = StringDecryptor.decrypt(new byte[]{}, 82);
                        localStringBuilder = new StringBuilder(prefix);
                    }

                    return localStringBuilder.append(builder).append(path_or_url).toString();
                }
            }
        }
    }

    /**
     * Static accessors expose private state to other classes.
     */
    public static AtomicInteger getRequestCount(DeviceIdManager manager) {
        return manager.requestCount;
    }

    public static RequestInfo getRequestInfo(DeviceIdManager manager) {
        return manager.requestInfo;
    }

    /**
     * Both values default to -1 when their keys are missing. RetryConfig changes only when both
     * are non-negative, with maxTimes passed first.
     */
    private static void applyServerConfig(JSONObject jo) {
        int levelValue = jo.optInt(StringDecoder.decode(new byte[]{}, 250), -1);
        int maxTimes = jo.optInt(StringDecryptor.decrypt(new byte[]{}, 233), -1);
        if (levelValue >= 0 && maxTimes >= 0) {
            RetryConfig.getInstance().setLimits(maxTimes, levelValue);
        }

    }

    /**
     * Each call starts a new thread that runs RequestRunnable with this manager, the refresh flag
     * and the listener.
     */
    public final void requestDeviceId(VivoAntiFraud.IDeviceIdCallback listener, boolean needRefresh) {
        new Thread(new RequestRunnable(this, needRefresh, listener)).start();
    }

    /**
     * Retry limits are applied before the token check, so they take effect even when the reply
     * carries no token. After a non-empty token is read, the method returns true even if saving or
     * notifying throws.
     */
    public final boolean handleResponse(JSONObject resJson) {
        String token = "";
        JSONObject dataJosn = null;
        try {
            dataJosn = resJson.getJSONObject(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 204)));
            token = dataJosn.optString(CodecUtils.decodeString(StringDecryptor.decrypt(new byte[]{}, 39)));
            int levelValue = dataJosn.optInt(StringDecoder.decode(new byte[]{}, 74), -1);
            int maxTimes = dataJosn.optInt(StringDecoder.decode(new byte[]{}, 223), -1);
            if (levelValue >= 0 && maxTimes >= 0) {
                RetryConfig.getInstance().setLimits(maxTimes, levelValue);
            }

            if (TextUtils.isEmpty(token)) {
                return false;
            }
        } catch (Exception ignore) {
            return false;
        }

        try {
            DeviceIdManager2.getInstance().saveId(token);
            if (null != VivoAntiFraud.getServerIdCallback()) {
                // The shared token cache and the success callback are updated only when a
                // server-id callback is registered.
                TokenCache.cachedToken = token;

                String uri = StringDecryptor.decrypt(new byte[]{}, 144) + token;
                VivoAntiFraud.getServerIdCallback().onSuccess(uri);
            }

            // ThreadDispatcher.release runs only after the token has been saved.
            ThreadDispatcher.release();
            return true;
        } catch (Exception ignore) {
            return true;
        }
    }

    /**
     * Tries the sources in a fixed order: the cached token, the settings id (which is then
     * cached), DeviceInfo's cached id, and then an id derived from current device info. Each
     * branch puts its own prefix before the value, and when no source yields one, an encoded error
     * report is returned instead of null.
     */
    public final synchronized String getDeviceId() {
        StringBuilder errorReport;
        if (!TextUtils.isEmpty(TokenCache.cachedToken)) {
            errorReport = new StringBuilder(StringDecoder.decode(new byte[]{}, 223));
            errorReport.append(TokenCache.cachedToken);
            return errorReport.toString();
        }

        String deviceId = DeviceIdManager2.getInstance().getSettingsId();
        if (!TextUtils.isEmpty(deviceId)) {
            TokenCache.cachedToken = deviceId;
            errorReport = new StringBuilder(StringDecryptor.decrypt(new byte[]{}, 50));
            errorReport.append(TokenCache.cachedToken);
            return errorReport.toString();
        }

        String deviceInfo = DeviceInfo.getInstance().getCachedDeviceId();
        if (!TextUtils.isEmpty(deviceInfo)) {
            errorReport = new StringBuilder(StringDecryptor.decrypt(new byte[]{}, 94));
            errorReport.append(deviceInfo);
            return errorReport.toString();
        }

        VivoAntiFraud.VivoOption option = VivoAntiFraud.option;
        // Without an option object no id is derived, and the result is an error report built
        // around an IllegalAccessException. If building that report throws, the message and the
        // exception text are Base64-encoded with flag 0 (DEFAULT, which adds line breaks).
        if (null == option) {
            deviceId = CodecUtils.decodeString(StringDecryptor.decrypt(new byte[]{}, 8));
            try {
                String errorReport3 = ErrorReporter.getInstance().buildErrorReport(new IllegalAccessException(deviceId));
                String uri = StringDecoder.decode(new byte[]{}, 66);
                errorReport = new StringBuilder(uri);
                errorReport.append(IoUtils.encode(errorReport3.getBytes()));
                return errorReport.toString();
            } catch (Exception ignore) {
                String uri4 = StringDecryptor.decrypt(new byte[]{}, 253);
                StringBuilder error2 = new StringBuilder(uri4);
                String base64_errorReport = Base64.encodeToString((deviceId + StringDecryptor.decrypt(new byte[]{}, 150) + ignore).getBytes(), 0);
                error2.append(base64_errorReport);
                return error2.toString();
            }
        }

        // Only the test-mode bit is passed here; getToken also sets bit 2.
        int isTestMode = option.isTestMode() ? 1 : 0;
        deviceId = DeviceInfo.getInstance().getDeviceId(isTestMode);
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                String uri2 = StringDecryptor.decrypt(new byte[]{}, 224);
                StringBuilder error = new StringBuilder(uri2);
                String base64Str = IoUtils.encode(deviceId.getBytes());
                error.append(base64Str);
                return error.toString();
            } catch (Exception e1) {
                try {
                    String report = ErrorReporter.getInstance().buildErrorReport(e1);
                    String uri5 = StringDecryptor.decrypt(new byte[]{}, 221);
                    StringBuilder error1 = new StringBuilder(uri5);
                    String base64Str = IoUtils.encode(report.getBytes());
                    error1.append(base64Str);
                    return error1.toString();
                } catch (Exception ignore) {
                    String uri3 = StringDecryptor.decrypt(new byte[]{}, 199);
                    StringBuilder error1 = new StringBuilder(uri3);
                    String base64_errorReport = Base64.encodeToString(ignore.toString().getBytes(), 0);
                    error1.append(base64_errorReport);
                    return error1.toString();
                }
            }
        }

        // Last resort when every source is empty: an error report for a new IllegalStateException.
        try {
            String va = ErrorReporter.getInstance().buildErrorReport(new IllegalStateException());
            String uri = StringDecoder.decode(new byte[]{}, 93);
            errorReport = new StringBuilder(uri);
            String base64Str = IoUtils.encode(va.getBytes());
            errorReport.append(base64Str);
            return errorReport.toString();
        } catch (IOException ignore) {
            String uri = StringDecoder.decode(new byte[]{}, 253);
            errorReport = new StringBuilder(uri);
            deviceInfo = Base64.encodeToString(ignore.toString().getBytes(), 0);
            errorReport.append(deviceInfo);
            return errorReport.toString();
        }
    }

    public String getToken() {
        ServerConfig serverConfig = AppContextHolder.getInstance().getServerConfig();
        // With no server config, the id counts as enabled.
        boolean enabled = null == serverConfig || serverConfig.isEnabled();
        boolean isTestMode = VivoAntiFraud.option.isTestMode();
        // Bit 2 is set when enabled and bit 1 in test mode; for example, enabled plus test mode
        // gives 3.
        int flags = (enabled ? 2 : 0) | (isTestMode ? 1 : 0);

        return DeviceInfo.getInstance().getDeviceId(flags);
    }

    /**
     * The token is requested through refreshTask's delay loop, not at once.
     */
    public final void refreshDeviceId() {
        this.refreshTask.start();
    }

    public String getAppId() {
        return VivoAntiFraud.option.getAppId();
    }

    public static class RequestInfo {
        public int retryCount;
        public HttpCallback<?> listener;
        public boolean needRefresh;
        private String tag;
        private String deviceId = null;
        private String appId = null;
        private AppIdProvider provider = null;
        private TokenProvider tokenProvider = null;



        public interface TokenProvider {
            String getToken();
        }

        public interface AppIdProvider {
            String getAppId();
        }

        public RequestInfo(){}

        /**
         * needRefresh is always set to true and retryCount to 1, whatever values are passed.
         */
        public RequestInfo(TokenProvider tokenProvider, AppIdProvider provider, boolean needRefresh, int retryCount,HttpCallback<?> listener, String tag) {
            this.tokenProvider = tokenProvider;
            this.provider = provider;
            this.needRefresh = true;
            this.retryCount = 1;
            this.listener = listener;
            this.tag = tag;
        }

        /**
         * Nothing is started unless the global option is enabled; retryCount becomes the task's
         * maxCount.
         */
        private void executeTask(boolean needRefresh) {
            if (VivoAntiFraud.option.isEnabled()) {
                new RequestTask(this, needRefresh, this.retryCount, false, 0L, false).start();
            }

        }

        public static TokenProvider getTokenProvider(RequestInfo reuestInfo) {
            return reuestInfo.tokenProvider;
        }

        public static String getDeviceId(RequestInfo reuestInfo) {
            return reuestInfo.deviceId;
        }

        public static AppIdProvider getProvider(RequestInfo reuestInfo) {
            return reuestInfo.provider;
        }

        /**
         * The setters return the value they stored.
         */
        public static String setDeviceId(RequestInfo reuestInfo, String para) {
            reuestInfo.deviceId = para;
            return reuestInfo.deviceId;
        }

        public static String setAppId(RequestInfo reuestInfo, String para) {
            reuestInfo.appId = para;
            return reuestInfo.appId;
        }

        public static String getAppId(RequestInfo reuestInfo) {
            return reuestInfo.appId;
        }

        public final void execute() {
            this.executeTask(needRefresh);
        }

        private static String PACKAGE_NAME = "com.vivo.mobilead.antifraud";
        private static String BUILD_TYPE = "release";
        private static String extraData= "";
        private static int errorCode = -1;
        private static String appVersion= "";
        private static boolean debugEnabled;

        private static boolean enabled;
    }

    public static final class Holder {
        /**
         * Built by the JVM the first time Holder is used, so one instance is shared by all
         * callers.
         */
        private static final DeviceIdManager INSTANCE = new DeviceIdManager((byte) 0);

        private Holder() {}

        public static DeviceIdManager getInstance() {
            return INSTANCE;
        }
    }
}
