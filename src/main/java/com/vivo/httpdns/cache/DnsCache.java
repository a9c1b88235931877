/*
 * Keeps DNS cache entries in a concurrent in-memory map backed by a DnsCacheDbHelper store. The
 * constructor opens the store using a sanitized mark and the process suffix, then queues a load on
 * a single daemon worker. That load deletes expired rows, copies the rest into the map and drops
 * entries whose IPs fail the configured error filter. put updates memory at once and saves on the
 * same worker, so saves run after the load in submission order. get reads only memory and can miss
 * stored entries until the load has run.
 */
package com.vivo.httpdns.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.Dispatcher;
import com.vivo.httpdns.dispatch.NamedTask;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AppInfoHelper;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.ProcessNameHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.AdCallback;
import app.crypto.ByteStringDecoder;

public class DnsCache {
    private static final String TAG = null;
    /**
     * Holds entries by cache key; it is filled by applyConfig and by put.
     */
    private final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();
    private final DnsCacheDbHelper store;
    private final boolean ready = true;
    /**
     * Created in startRefresh during construction; put depends on it already existing.
     */
    private ThreadPoolExecutor executor;

    public DnsCache(Context context, String secureMark, Dispatcher dispatcher) {
        ProcessNameHelper processNameHelper = dispatcher.getProcessNameHelper();
        secureMark = AppInfoHelper.sanitizeName(context, secureMark);
        store = new DnsCacheDbHelper(context, processNameHelper.getProcessSuffix(), secureMark);

        startRefresh(dispatcher.getConfigManager().getConfig());
    }

    public static void refresh(DnsCache dnsCache, Config config) {
        dnsCache.applyConfig(config);
    }

    /**
     * Runs on the worker thread: it prunes expired rows in the store first, so only unexpired rows
     * are loaded into the map.
     */
    private void applyConfig(final Config config) {
        int cnt = store.deleteExpired(config);
        if(HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logDebug(AdCallback.decrypt2(new byte[]{}, 143), AdCallback.decrypt2(new byte[]{}, 71) + cnt);
        }

        List<CacheEntry> list = store.getAll();
        for(CacheEntry entry : list) {
            // Rows without a cache key stay out of the map but still take part in the IP check
            // below.
            if(entry.getCacheKey() != null) {
                this.cache.put(entry.getCacheKey(), entry);
            }
        }

        final List<CacheEntry> ipsDeleteList = new ArrayList<>();
        for(CacheEntry entry : list) {
            // A true result from filterIps keeps the entry. Any other entry is removed from the
            // map and from the store, so if three rows load and one fails the filter, the map ends
            // with two.
            if(DnsUtils.filterIps(entry, config.getErrorIpsOrRegexs())) {
                continue;
            }
            ipsDeleteList.add(entry);
        }

        if(ipsDeleteList.size() > 0) {
            for(CacheEntry entry : ipsDeleteList) {
                if(entry.getCacheKey() != null) {
                    this.cache.remove(entry.getCacheKey());
                }
            }
            this.store.deleteAll(ipsDeleteList);
        }

        if(HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logDebug(ByteStringDecoder.decode(new byte[]{}, 244), ByteStringDecoder.decode(new byte[]{}, 92) + cache.size());
        }
    }

    /* GETTER */

    public static DnsCacheDbHelper getStore(DnsCache mSelf) {
        return mSelf.store;
    }

    private void startRefresh(final Config config) {
        final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        final TimeUnit unit = TimeUnit.SECONDS;
        final ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, ByteStringDecoder.decode(new byte[]{}, 149));
                thread.setDaemon(true);
                return thread;
            }
        };

        // One core and one maximum thread with an unbounded queue means tasks run one at a time in
        // the order they were queued. The idle thread may exit after 60 seconds, and being a
        // daemon it does not keep the process alive.
        this.executor = new ThreadPoolExecutor(1, 1, 60L, unit, workQueue, threadFactory);
        this.executor.allowCoreThreadTimeOut(true);

        this.executor.execute(new NamedTask(ByteStringDecoder.decode(new byte[]{}, 40), new Object[0]) {
            @Override
            public void execute() {
                refresh(DnsCache.this, config);
            }
        });
    }

    public CacheEntry get(String cacheKey) {
        // A null or empty key returns null without touching the map.
        if(TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        return cache.get(cacheKey);
    }

    /**
     * Null key or entry is ignored. When an older entry is replaced, the new one takes over its
     * creation time, so replacing an entry does not reset its age, and the save to the store
     * happens later on the worker.
     */
    public void put(String cacheKey, final CacheEntry entry) {
        if(cacheKey == null || entry == null) {
            return;
        }

        CacheEntry cacheEntry = cache.put(cacheKey, entry);
        if(cacheEntry != null) {
            entry.setCreateTime(cacheEntry.getCreateTime());
        }

        this.executor.execute(new NamedTask(ByteStringDecoder.decode(new byte[]{}, 66), new Object[0]) {
            @Override
            public void execute() {
                getStore(DnsCache.this).save(entry);
            }
        });
    }
}
