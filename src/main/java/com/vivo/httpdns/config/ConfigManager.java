/*
 * Loads the Config from the app's manifest meta-data and a preference file named after the app id,
 * and refreshes it in the background. shouldRefresh decides from the update time and the expire
 * time. refresh queues one update task on the dispatcher at a time, and that task runs a
 * server-shifting interceptor followed by a fetch step against the config servers. init must run
 * before the other methods, because config stays null until then.
 */
package com.vivo.httpdns.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.httpdns.callback.InterceptorChain2;
import com.vivo.httpdns.chain.AbstractRequest;
import com.vivo.httpdns.config.update.ConfigFetchTask;
import com.vivo.httpdns.config.update.ShiftServerInterceptor;
import com.vivo.httpdns.dispatch.Dispatcher;
import com.vivo.httpdns.dispatch.NamedTask;
import com.vivo.httpdns.http.HttpSession;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.params.HttpDnsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the config and updates it from the config servers (settings: the manifest meta-data
 * com.vivo.httpdns.CONFIG_SERVERS and com.vivo.httpdns.RESOLVE_SERVERS, comma-separated URLs)
 * once it is older than its expire time.
 */
public class ConfigManager {
    public static final String META_CONFIG_SERVERS = "com.vivo.httpdns.CONFIG_SERVERS";
    public static final String META_RESOLVE_SERVERS = "com.vivo.httpdns.RESOLVE_SERVERS";

    private final Dispatcher dispatcher;
    private Context context;
    private String appId;
    private volatile Config config;
    /**
     * Set inside refresh's lock and cleared when the task ends, so at most one update is queued or
     * running through refresh.
     */
    private volatile boolean refreshing;

    public ConfigManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Without meta-data both server lists come out empty, so isOpen is false and no update
            // is ever started.
            HttpDnsLogger.logError("", e.toString());
        }
        // App id abc gives httpdns_config_abc, and an empty id gives httpdns_config, so each app
        // id gets its own file name.
        String fileName = "httpdns_config" + (TextUtils.isEmpty(appId) ? "" : "_" + appId);
        config = new Config(context, fileName, servers(metaData, META_RESOLVE_SERVERS),
                servers(metaData, META_CONFIG_SERVERS));
    }

    private static String[] servers(Bundle metaData, String key) {
        String value = metaData == null ? null : metaData.getString(key);
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        // Entries are trimmed and blanks dropped, so "a, ,b" gives [a, b]. A missing key gives an
        // empty array, never null.
        for (String server : value.split(",")) {
            if (!server.trim().isEmpty()) {
                list.add(server.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    public Config getConfig() {
        return config;
    }

    public boolean shouldRefresh() {
        // The 1000L keeps the seconds-to-milliseconds product in long. 3600 s becomes 3,600,000
        // ms, whereas an int product would overflow past about 2,147,483 s.
        Config current = config;
        return current != null && !refreshing && current.isOpen()
                && System.currentTimeMillis() - current.getUpdateTime() >= current.getExpireTime() * 1000L;
    }

    /** Starts an update on the dispatcher unless one is running. */
    public void refresh() {
        final Config current = config;
        if (current == null || !current.isOpen()) {
            return;
        }
        // The check and the set happen under the lock, so two callers cannot both queue a task.
        synchronized (this) {
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        dispatcher.enqueueTask(new NamedTask("", new Object[0]) {
            @Override
            public void execute() {
                try {
                    // Clears the answered flag before the request, so shouldShiftServer is true
                    // until success() is called during it.
                    current.startUpdate();
                    HttpSession session = new HttpSession(current.getConfigServers(),
                            new HttpDnsParams(context, appId, current));
                    new ConfigRequest(dispatcher, session, current).runSync();
                } catch (IOException e) {
                    HttpDnsLogger.logError("", e.toString());
                } finally {
                    // Runs for any outcome, so a failed update does not block later refreshes, and
                    // the dispatcher is told the task is done.
                    refreshing = false;
                    dispatcher.onTaskFinished(this);
                }
            }
        });
    }

    public void start() {
        if (shouldRefresh()) {
            refresh();
        }
    }

    /** The config update: shift through the config servers, fetching from each in turn. */
    static class ConfigRequest extends AbstractRequest<Config> {
        ConfigRequest(Dispatcher dispatcher, HttpSession session, Config config) {
            super(dispatcher, session, config, null, null, null);
        }

        @Override
        public Config doRequest() throws IOException {
            List<Object> interceptors = new ArrayList<>();
            // The chain runs ShiftServerInterceptor first and reaches ConfigFetchTask only through
            // the chain passed to it. The value returned is whatever that first interceptor
            // returns.
            interceptors.add(new ShiftServerInterceptor());
            interceptors.add(new ConfigFetchTask());
            return new InterceptorChain2<Config>(interceptors, 0, this).proceed();
        }
    }
}
