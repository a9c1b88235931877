/*
 * DnsManager turns host names into IP addresses through HTTP requests, and lets no resolve through
 * until a background start-up task has moved it to the READY state. init records the options and
 * collector, switches from IDLE to INITIALIZING and hands an InitTask to the executor; that task
 * builds the config, parameters, HttpManager, cache and network listener, then sets READY. The
 * sync and async entry points share one pipeline: refresh the config if due, reject bad or
 * degraded hosts, build the request, apply the whitelist and httpOnly rules, mask the flags, then
 * run or submit. As a Dispatcher it runs at most maxConcurrency tasks and holds the extra ones in
 * a FIFO deque under the object lock.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.callback.RequestCallback;
import com.vivo.httpdns.chain.AbstractRequest;
import com.vivo.httpdns.collector.listener.RequestRecordListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.connectivity.NetworkChangeMonitor;
import com.vivo.httpdns.http.BaseHttpRequest;
import com.vivo.httpdns.http.HttpManager;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.params.HttpDnsParams;
import com.vivo.httpdns.params.ParamProvider;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.util.AppInfoHelper;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.NetworkStateHelper;
import com.vivo.httpdns.util.ProcessNameHelper;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.crypto.StringDecoder;
import stringcodec.runtime.core.decoder.impl.StringDecrypter;

public class DnsManager implements Dispatcher {
    private static final String logTag = null;

    private String appId;
    private DegradationFilter degradationFilter;
    private Context context;
    private ProcessNameHelper networkMonitor;
    private HttpManager httpManager;
    private ParamProvider hostCache;
    private DnsCache cacheStore;
    private BaseCollector collector;
    private ConfigOptions options;
    /**
     * Volatile because resolve calls read it without a lock, while init and the InitTask thread
     * write it.
     */
    private volatile int state = State.IDLE;
    private ApiInterface apiInterface;
    /**
     * Cap on tasks in runningTasks; with 16 running, the 17th enqueued task waits in pendingTasks.
     */
    private int maxConcurrency = 16;
    /**
     * Both deques are touched only inside the synchronized dispatch methods, so the object lock
     * guards them.
     */
    private final Deque<NamedTask> pendingTasks = new ArrayDeque<>();
    private final Deque<NamedTask> runningTasks = new ArrayDeque<>();
    /**
     * Shared by dispatched tasks and by InitTask; InitTask goes straight to execute and so never
     * takes a runningTasks slot.
     */
    private final ExecutorService executor = ExecutorFactory.newExecutor();
    /**
     * Created with this manager, so the config manager exists from construction, but its init and
     * start run only in InitTask.
     */
    private final ConfigManager configManager = new ConfigManager(this);

    /**
     * Lifecycle values; the code shown only moves forward IDLE to INITIALIZING to READY and never
     * goes back.
     */
    public interface State {
        /**
         * 空闲状态
         */
        int IDLE = 0;

        /**
         * 正在初始化
         */
        int INITIALIZING = 1;

        /**
         * 初始化完成并就绪
         */
        int READY = 2;
    }

    /**
     * Starts the task at once if a slot is free, otherwise queues it at the tail; it is always
     * held in exactly one of the two deques.
     */
    @Override
    public synchronized void enqueueTask(NamedTask task) {
        if (runningTasks.size() < maxConcurrency) {
            runningTasks.add(task);
            executor.execute(task);
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Frees the finished task's slot, then moves pending tasks to running in FIFO order until the
     * cap is reached. Example: 16 running and 3 pending, one finishes, so 15 run, one pending task
     * starts to make 16, the loop returns and 2 stay queued. A task whose finish is never reported
     * keeps its slot for good.
     */
    @Override
    public synchronized void onTaskFinished(NamedTask task) {
        runningTasks.remove(task);
        if (runningTasks.size() >= maxConcurrency) {
            return;
        }
        if (pendingTasks.isEmpty()) {
            return;
        }

        Iterator<NamedTask> iter = pendingTasks.iterator();
        while (iter.hasNext()) {
            NamedTask t = iter.next();
            // Removed from pending before it is executed, so a task never sits in both deques.
            iter.remove();
            runningTasks.add(t);
            executor.execute(t);
            if (runningTasks.size() >= maxConcurrency) {
                return;
            }
        }
    }

    /**
     * Returns true once initialization is scheduled, not when it is done; until InitTask sets
     * READY, every resolve fails or returns empty. With null options a default with sensitive flag
     * 0 is built and appId stays null. Options and collector are overwritten on every call, even
     * one that then returns early because the manager is already started.
     */
    public boolean init(final Context aContext, final ConfigOptions options) {
        if (options == null) {
            this.options = new ConfigOptions.Builder()
                    .setSensitiveFlag(0)
                    .build();
            collector = this.options.a();
        } else {
            this.options = options;
            // set appId
            appId = options.b();
            // set collector
            collector = options.a();
        }

        // The null-context check comes after the options are stored, so a failed call still
        // replaces options and collector.
        if (null == aContext) {
            HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 101));
            return false;
        }
        // Keeps the application context when there is one, otherwise the context that was passed.
        if (aContext.getApplicationContext() != null) {
            this.context = aContext.getApplicationContext();
        } else {
            this.context = aContext;
        }

        // Any state other than IDLE counts as started, so a second call during INITIALIZING also
        // returns true before the manager is ready.
        if (this.state != State.IDLE) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecrypter.decrypt2(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 227));
            }
            return true;
        }

        // Set before the task is scheduled, so later init calls take the early return above
        // instead of scheduling a second InitTask.
        this.state = State.INITIALIZING;

        HttpDnsLogger.init(this.context, false);
        this.networkMonitor = new ProcessNameHelper(this.context);

        // The remaining setup runs on the executor thread; aContext is passed as given and is used
        // there only for the start-up log message.
        this.executor.execute(new InitTask(this, StringDecoder.decode(new byte[]{}, 45), new Object[0], aContext));
        return true;
    }

    /**
     * Returns null until InitTask has built the HttpManager; the same holds for getCacheStore.
     */
    @Override
    public HttpManager getHttpManager() {
        return this.httpManager;
    }

    @Override
    public ConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public BaseCollector getCollector() {
        return this.collector;
    }

    @Override
    public DnsCache getCacheStore() {
        return this.cacheStore;
    }

    @Override
    public ProcessNameHelper getNetworkMonitor() {
        return this.networkMonitor;
    }

    @Override
    public void onEvent(AbstractRequest request) {
    }

    /**
     * 同步解析
     */
    public String[] resolveIps(String host) {
        // Flag 14 is binary 1110, so bit 2 is set (a host missing from the whitelist still goes
        // ahead) and it is not exactly 4 (no httpOnly). Any failure, including not ready, gives an
        // empty array, so callers cannot tell the causes apart.
        HttpResult httpResult = this.doResolve(host, 14, false, null);
        if (httpResult == null || httpResult.getResult() == null || httpResult.getResult().isEmpty()) {
            return new String[0];
        }
        return httpResult.getResult().getIps();
    }

    /**
     * The caller's flag decides the whitelist and httpOnly rules; for example flag 4 asks for
     * httpOnly, and since 4 & 2 is 0 a host not on the whitelist returns an empty array.
     */
    public String[] resolveIpsWithType(String host, int flag) {
        HttpResult httpResult = this.doResolve(host, flag, false, null);
        if (httpResult == null || httpResult.getResult() == null || httpResult.getResult().isEmpty()) {
            return new String[0];
        }
        return httpResult.getResult().getIps();
    }

    /**
     * A null from doResolve (not ready, rejected or I/O error) gives DnsResult.empty; an empty
     * answer keeps the server's code and message; a hit is returned with code 0.
     */
    public DnsResult resolve(String host) {
        HttpResult httpResult = this.doResolve(host, 14, false, null);
        if (httpResult == null) {
            return DnsResult.empty(host);
        }

        DnsResult dnsResult;
        if (httpResult.getResult() == null || httpResult.getResult().isEmpty()) {
            dnsResult = new DnsResult(host, new String[0]);
            dnsResult.setCode(httpResult.getCode())
                    .setMsg(httpResult.getMessage());
        } else {
            dnsResult = new DnsResult(httpResult.getResult());
            dnsResult.setCode(0)
                    .setMsg(StringDecrypter.decrypt2(new byte[]{}, 192));
        }
        return dnsResult;
    }

    /**
     * Same mapping as resolve, but the request is sent in candidate mode with the given candidate
     * list attached.
     */
    public DnsResult resolveWithCandidates(String host, String[] candidates) {
        HttpResult httpResult = this.doResolve(host, 14, true, candidates);
        if (httpResult == null) {
            return DnsResult.empty(host);
        }

        DnsResult dnsResult;
        if (httpResult.getResult() == null || httpResult.getResult().isEmpty()) {
            dnsResult = new DnsResult(host, new String[0]);
            dnsResult.setCode(httpResult.getCode())
                    .setMsg(httpResult.getMessage());
        } else {
            dnsResult = new DnsResult(httpResult.getResult());
            dnsResult.setCode(0)
                    .setMsg(StringDecrypter.decrypt2(new byte[]{}, 104));
        }
        return dnsResult;
    }

    /**
     * Each early exit returns null: not READY, rejected host, not whitelisted without bit 2,
     * httpOnly refused, or IOException. The READY check must come first because configManager is
     * not started, and httpManager stays null, until InitTask finishes.
     */
    private HttpResult doResolve(String host, int flag, boolean v6Candidate, String[] candidates) {
        if (this.state != State.READY) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 232) + host + StringDecrypter.decrypt2(new byte[]{}, 130));
            }
            return null;
        }

        // Config is read once here and used below for the whitelist and httpOnly checks.
        final Config config = this.configManager.getConfig();
        // apiInterface can only be set while internal logging is enabled, so in normal runs this
        // hook is skipped.
        if (this.apiInterface != null) {
            this.apiInterface.doRequestIpsByHostSync(config);
        }
        if (this.configManager.shouldRefresh()) {
            this.configManager.refresh();
        }
        // 拒绝解析直接IP域名
        if (this.shouldRejectHost(host, null)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 206), StringDecrypter.decrypt2(new byte[]{}, 115) + host + StringDecrypter.decrypt2(new byte[]{}, 27));
            }

            return null;
        }

        // Cast because createRequest is typed to BaseHttpRequest, while candidate and httpOnly
        // setters are used on HttpRequest below.
        HttpRequest httpRequest = (HttpRequest) httpManager.createRequest((host));
        if (v6Candidate) {
            httpRequest.setCandidateMode(true);
            httpRequest.setCandidates(candidates);
        }

        // A host missing from the whitelist is marked on the request and still proceeds only when
        // bit 2 of flag is set. Example: 14 & 2 = 2 continues; 4 & 2 = 0 returns null.
        if (!isInWhiteList(host, config)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 237) + host + StringDecrypter.decrypt2(new byte[]{}, 94));
            }
            httpRequest.setNotInWhiteList(true);
            if ((flag & 2) == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 97), StringDecrypter.decrypt2(new byte[]{}, 141));
                }

                return null;
            }
        }

        // 支持httpOnly
        if (flag == 4) {
            if (!config.isAllowHttpOnly()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 176));
                }

                return null;
            }
            httpRequest.setHttpOnly(true);
            // For provider 1 an extra request parameter is added to httpOnly requests.
            if (config.getProvider() == 1) {
                httpRequest.addParam(StringDecoder.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 0));
            }
        }

        // 设置flags
        httpRequest.setFlags(flag & 0x0000000E);

        // runSync blocks the calling thread until the request ends; the RequestRecordListener
        // reports the request to the current collector.
        try {
            // sync fetch
            HttpResult httpResult = (HttpResult) httpManager.request(
                    this,
                    httpRequest,
                    new RequestRecordListener(collector)
            ).runSync();

            // Logging only; the result is returned as it is, whether null, empty or filled.
            if (HttpDnsLogger.internalLogEnabled) {
                if (httpResult == null || httpResult.getResult() == null) {
                    HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 50), StringDecoder.decode(new byte[]{}, 62) + host + StringDecoder.decode(new byte[]{}, 105));
                } else if (httpResult.getResult().isEmpty()) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 229), StringDecrypter.decrypt2(new byte[]{}, 137) + host + StringDecrypter.decrypt2(new byte[]{}, 180));
                } else {
                    HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 144), StringDecrypter.decrypt2(new byte[]{}, 27) + host + StringDecrypter.decrypt2(new byte[]{}, 226));
                }
            }

            return httpResult;
        } catch (IOException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 227), StringDecrypter.decrypt2(new byte[]{}, 96) + host + StringDecoder.decode(new byte[]{}, 192) + e.toString());
            }

            return null;
        }
    }

    /**
     * Null result becomes code 6, an empty answer code 5, a hit gives the IP array; earlier
     * failures (codes 0, 3, 4, 7) come straight from doResolveAsync on the same callback.
     */
    public void resolveAsync(final String host, final Callback callback) {
        ResultCallback<HttpResult> wrapCallback = new ResultCallback<HttpResult>() {
            @Override
            public void onResult(HttpResult result) {
                if (result == null) {
                    callback.failed(6, StringDecrypter.decrypt2(new byte[]{}, 138) + host);
                } else if (result.getResult() == null || result.getResult().isEmpty()) {
                    callback.failed(5, StringDecoder.decode(new byte[]{}, 126) + host);
                } else {
                    final String[] ips = result.getResult().getIps();
                    callback.succeed(ips);
                }
            }
        };
        doResolveAsync(host, 14, false, null, callback, wrapCallback);
    }

    /**
     * Same code mapping as resolveAsync, with the caller's flag instead of 14.
     */
    public void resolveAsyncWithType(final String host, int flag, final Callback callback) {
        ResultCallback<HttpResult> wrapCallback = new ResultCallback<HttpResult>() {
            @Override
            public void onResult(HttpResult result) {
                if (result == null) {
                    callback.failed(6,
                            StringDecrypter.decrypt2(new byte[]{}, 129) + host);
                } else if (result.getResult() == null || result.getResult().isEmpty()) {
                    callback.failed(5,
                            StringDecoder.decode(new byte[]{}, 85) + host);
                } else {
                    final String[] ips = result.getResult().getIps();
                    callback.succeed(ips);
                }
            }
        };
        doResolveAsync(host, flag, false, null, callback, wrapCallback);
    }

    /**
     * Unlike resolveAsync, an empty answer forwards the server's code and message instead of code
     * 5, and a hit is wrapped as a DnsResult with code 0.
     */
    public void resolveAsyncResult(final String host, final DnsCallback<DnsResult> callback) {
        ResultCallback<HttpResult> wrapCallback = new ResultCallback<HttpResult>() {
            @Override
            public void onResult(HttpResult result) {
                if (result == null) {
                    callback.failed(6, StringDecrypter.decrypt2(new byte[]{}, 106) + host);
                } else if (result.getResult() == null || result.getResult().isEmpty()) {
                    callback.failed(result.getCode(), result.getMessage());
                } else {
                    DnsResult dnsResult = new DnsResult(result.getResult());
                    dnsResult.setCode(0)
                            .setMsg(StringDecrypter.decrypt2(new byte[]{}, 37));
                    callback.succeed(dnsResult);
                }
            }
        };
        // The DnsCallback is also passed as the plain Callback, so early failures reach it through
        // failed() without going through the wrapper.
        doResolveAsync(host, 14, false, null, callback, wrapCallback);
    }

    /**
     * Candidate-mode variant of resolveAsyncResult with the same result mapping.
     */
    public void resolveAsyncWithCandidates(final String host, final String[] candidates, final DnsCallback<DnsResult> callback) {
        ResultCallback<HttpResult> wrapCallback = new ResultCallback<HttpResult>() {
            @Override
            public void onResult(HttpResult result) {
                if (result == null) {
                    callback.failed(6, StringDecrypter.decrypt2(new byte[]{}, 239) + host);
                } else if (result.getResult() == null || result.getResult().isEmpty()) {
                    callback.failed(result.getCode(), result.getMessage());
                } else {
                    DnsResult dnsResult = new DnsResult(result.getResult());
                    dnsResult.setCode(0)
                            .setMsg(StringDecoder.decode(new byte[]{}, 141));
                    callback.succeed(dnsResult);
                }
            }
        };
        doResolveAsync(host, 14, true, candidates, callback, wrapCallback);
    }

    /**
     * Async twin of doResolve; every early exit is reported on callback: 0 not ready, 3 invalid or
     * IPv4 host, 4 degraded, 7 whitelist or httpOnly refused. A null callback makes it return
     * silently without sending anything. Successful replies go through wrapCallback, which turns
     * them into the caller's codes.
     */
    private void doResolveAsync(
            final String host,
            final int flag,
            final boolean v6Candidate,
            final String[] candidates,
            final Callback callback,
            final ResultCallback<HttpResult> wrapCallback
    ) {
        if (null == callback) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 21), StringDecrypter.decrypt2(new byte[]{}, 33) + host + StringDecoder.decode(new byte[]{}, 208));
            }

            return;
        }

        if (this.state != State.READY) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 35), StringDecrypter.decrypt2(new byte[]{}, 115) + host + StringDecoder.decode(new byte[]{}, 168));
            }
            callback.failed(0, StringDecrypter.decrypt2(new byte[]{}, 155) + host);
            return;
        }

        final Config config = this.configManager.getConfig();
        if (this.apiInterface != null) {
            this.apiInterface.doRequestIpsByHostAsync(config);
        }
        // Unlike doResolve, also logs when no refresh is due.
        if (this.configManager.shouldRefresh()) {
            this.configManager.refresh();
        } else if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 223));
        }

        // 拒绝解析直接IP域名
        if (this.shouldRejectHost(host, callback)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 235), StringDecrypter.decrypt2(new byte[]{}, 190) + host + StringDecoder.decode(new byte[]{}, 9));
            }

            return;
        }

        HttpRequest httpRequest = (HttpRequest) httpManager.createRequest(host);
        if (v6Candidate) {
            httpRequest.setCandidateMode(true);
            httpRequest.setCandidates(candidates);
        }

        if (!isInWhiteList(host, config)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 28) + host + StringDecoder.decode(new byte[]{}, 227));
            }
            httpRequest.setNotInWhiteList(true);
            // Same bit-2 rule as doResolve, but failure is reported with code 7.
            if ((flag & 2) == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 50));
                }
                callback.failed(7, StringDecrypter.decrypt2(new byte[]{}, 66));
                return;
            }
        }

        //是否支持httponly
        if (flag == 4) {
            if (!config.isAllowHttpOnly()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 242));
                }
                callback.failed(7, StringDecoder.decode(new byte[]{}, 178));
                return;
            }

            httpRequest.setHttpOnly(true);
            if (config.getProvider() == 1) {
                httpRequest.addParam(StringDecoder.decode(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 201));
            }
        }

        // 设置flags
        httpRequest.setFlags(flag & 0x0000000E);

        // async fetch
        httpManager.request(this, httpRequest, new RequestRecordListener(collector))
                .submit(new RequestCallback<HttpResult>() {
                    @Override
                    public void succeed(HttpResult result) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            if (result == null) {
                                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 24) + host + StringDecoder.decode(new byte[]{}, 187));
                            } else if (result.getResult() == null || result.getResult().isEmpty()) {
                                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 92), StringDecrypter.decrypt2(new byte[]{}, 192) + host + StringDecoder.decode(new byte[]{}, 41));
                            } else {
                                HttpDnsLogger.logDebug(StringDecrypter.decrypt2(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 99) + host + StringDecrypter.decrypt2(new byte[]{}, 108));
                            }
                        }

                        // 开始call
                        ResultCallback<HttpResult> next = wrapCallback;
                        if (next != null) {
                            next.onResult(result);
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 108) + host + StringDecrypter.decrypt2(new byte[]{}, 134) + code + StringDecoder.decode(new byte[]{}, 195) + msg);
                        }

                        // 开始call
                        callback.failed(6, StringDecrypter.decrypt2(new byte[]{}, 213) + host);
                    }
                });
    }

    /**
     * The collector is stored first, whatever happens next. Before init there is no context, so it
     * is only stored and InitTask initializes it later; after init it is initialized at once with
     * the current config and hostCache, which may still be null if InitTask has not run yet.
     */
    public void setCollector(BaseCollector collector) {
        this.collector = collector;

        if (this.context == null) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 50), StringDecoder.decode(new byte[]{}, 112));
            }
            return;
        }

        if (collector == null) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 204), StringDecrypter.decrypt2(new byte[]{}, 43));
            }
            return;
        }

        collector.init(this.context, this.configManager.getConfig(), this.hostCache);
    }

    /**
     * Read by shouldRejectHost on every resolve; null turns degradation off.
     */
    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    /**
     * Replaces options and applies the new options' network description to the context; the
     * network listener reads the options field when it fires, so later refreshes use these.
     */
    public void updateOptions(ConfigOptions options) {
        this.options = options;
        NetworkStateHelper.refreshNetworkDescription(this.context, this.options.d());
    }

    /**
     * Blocking warm-up request whose result is only logged. Unlike doResolve it sets no flags and
     * always goes ahead for hosts missing from the whitelist, only marking them.
     */
    @Override
    public void prefetch(final String host) {
        if (this.state != State.READY) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 179), StringDecrypter.decrypt2(new byte[]{}, 103) + host + StringDecoder.decode(new byte[]{}, 34));
            }
            return;
        }

        // Empty host is checked here before shouldRejectHost; the resolve paths leave that case to
        // shouldRejectHost.
        if (TextUtils.isEmpty(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 215));
            }
            return;
        }

        // 拒绝解析直接IP域名
        if (this.shouldRejectHost(host, null)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 165), StringDecrypter.decrypt2(new byte[]{}, 39) + host);
            }

            return;
        }

        BaseHttpRequest httpRequest = httpManager.createRequest(host);
        if (!isInWhiteList(host, configManager.getConfig())) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 133), StringDecoder.decode(new byte[]{}, 103) + host + StringDecrypter.decrypt2(new byte[]{}, 175));
            }
            httpRequest.setNotInWhiteList(true);
        }

        try {
            HttpResult httpResult = (HttpResult) httpManager.request(
                    this,
                    httpRequest,
                    new RequestRecordListener(collector)
            ).runSync();

            if (httpResult == null || httpResult.getResult() == null) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 189) + host);
                }
            } else if (!httpResult.getResult().isEmpty()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecrypter.decrypt2(new byte[]{}, 154), StringDecrypter.decrypt2(new byte[]{}, 224) + host);
                }
            } else {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 116), StringDecrypter.decrypt2(new byte[]{}, 248) + host);
                }
            }
        } catch (IOException e) {
            // Logged even when internal logging is off, unlike the other messages in this method.
            HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 181), StringDecrypter.decrypt2(new byte[]{}, 199) + host + StringDecoder.decode(new byte[]{}, 3) + e.toString());
        }
    }

    /**
     * Ignored unless internal logging is enabled, so the field keeps its old value in normal runs.
     */
    public void setApiInterface(ApiInterface apiInterface) {
        if (HttpDnsLogger.internalLogEnabled) {
            this.apiInterface = apiInterface;
        }
    }

    /**
     * An empty list means no host is whitelisted. Empty entries are skipped; a host matches if it
     * equals the trimmed entry or, failing that, fully matches the entry read as a Java regular
     * expression. An entry that is not a valid pattern makes String.matches throw
     * PatternSyntaxException.
     */
    private boolean isInWhiteList(String host, Config config) {
        final List<String> whiteList = config.getWhiteList();
        if (whiteList.isEmpty()) {
            return false;
        }

        for (String whiteItem : whiteList) {
            if (TextUtils.isEmpty(whiteItem)) {
                continue;
            }

            // Entries starting with a certain prefix get a fixed string put in front; both the
            // equality test and the regex test use the rewritten entry.
            if (whiteItem.startsWith(StringDecoder.decode(new byte[]{}, 236))) {
                whiteItem = StringDecoder.decode(new byte[]{}, 183) + whiteItem;
            }

            if (whiteItem.trim().equals(host)) {
                return true;
            } else if (host.matches(whiteItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks run in this order and stop at the first hit: invalid domain (3), IPv4 literal (3),
     * degradation filter (4). It reports on callback only when one is given and returns true so
     * the caller stops.
     */
    private boolean shouldRejectHost(String host, Callback callback) {
        if (!DnsUtils.isValidDomain(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 219) + host);
            }

            if (callback != null) {
                callback.failed(3, StringDecoder.decode(new byte[]{}, 96));
            }

            return true;
        }

        if (DnsUtils.isIpv4(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 220) + host);
            }

            if (callback != null) {
                callback.failed(3, StringDecoder.decode(new byte[]{}, 121));
            }

            return true;
        }

        if (degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecrypter.decrypt2(new byte[]{}, 186), StringDecrypter.decrypt2(new byte[]{}, 62) + host);
            }

            if (callback != null) {
                callback.failed(4, StringDecoder.decode(new byte[]{}, 178));
            }

            return true;
        }

        return false;
    }

    /**
     * Inner class that writes the outer fields hostCache, httpManager, cacheStore and state
     * directly; manager is the same outer instance, passed by init.
     */
    public class InitTask extends NamedTask {
        private final DnsManager manager;
        private final Context appContext;

        public InitTask(DnsManager manager, String message, Object[] args, Context appContext) {
            super(message, args);
            this.manager = manager;
            this.appContext = appContext;
        }

        @Override
        public void initialize() {
            // 同步启动配置
            manager.getConfigManager().init(context, appId);

            hostCache = new HttpDnsParams(context, appId, manager.getConfigManager().getConfig());

            httpManager = new HttpManager(
                    manager.getConfigManager().getConfig(),
                    hostCache
            );

            // Collector can be null when the options gave none; a collector set later through
            // setCollector is initialized there.
            if (collector != null) {
                collector.init(
                        context,
                        manager.getConfigManager().getConfig(),
                        hostCache
                );
            }

            // 启动网络监听
            NetworkChangeMonitor networkChangeMonitor = new NetworkChangeMonitor(context);
            // The listener refreshes config and network description only when the config is open
            // and the network type is not NONE.
            networkChangeMonitor.register(new NetworkChangeMonitor.NetworkChangeObserver() {
                @Override
                public void onNetworkChanged(String newNet) {
                    // 配置中心打开，并且 网络不为NONE 才能动态刷新
                    Config config = manager.getConfigManager().getConfig();
                    if (config.isOpen() && Config.NetworkType.NONE != config.getNetworkType()) {
                        configManager.refresh();
                        NetworkStateHelper.refreshNetworkDescription(context, options.d());
                    }
                }
            });

            // init cache store
            cacheStore = new DnsCache(
                    context,
                    appId,
                    manager
            );

            // Started only after every dependent part is built.
            manager.getConfigManager().start();

            // Last step: this volatile write makes the fields set above visible to any thread that
            // then reads READY, so the resolve paths never see a null httpManager.
            state = State.READY;

            // The start-up log names the package from appContext, falling back to appId.
            HttpDnsLogger.logDebug(
                    StringDecoder.decode(new byte[]{}, 152),
                    StringDecoder.decode(new byte[]{}, 47) + AppInfoHelper.getPackageOrDefault(appContext, appId)
            );
        }
    }
}
