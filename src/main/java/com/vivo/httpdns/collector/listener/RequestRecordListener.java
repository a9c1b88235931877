/*
 * Tracks the interceptor tasks that run for an HTTP DNS request and turns the ones with chosen
 * names into RequestRecord entries. onStart pushes every task onto a task stack, and for tracked
 * names it builds a record from the request and config and pushes that too. onResult fills the
 * innermost open record from the result, and onFinish pops that record and computes its timings.
 * Once no task is left running, onFinish hands all collected records to the collector. Starts and
 * finishes must nest so that each pop pairs a finish with its start.
 */
package com.vivo.httpdns.collector.listener;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.collector.DnsRecord;
import com.vivo.httpdns.collector.RequestRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.fallback.FallbackInterceptor;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.interceptor.HttpFetchInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RequestRecordListener implements Callback2<HttpResult> {

    /**
     * Incremented when a tracked task starts and decremented when it finishes, so it counts the
     * tracked tasks currently open.
     */
    private int nextIndex = 0;

    /**
     * Only ever appended to, so each dispatch hands the collector every record gathered since this
     * listener was created.
     */
    private final List<RequestRecord> records = new ArrayList<>();

    /**
     * Records of tracked tasks still running; the top is the innermost one, which onResult
     * updates.
     */
    private final Stack<RequestRecord> recordStack = new Stack<>();

    private final Stack<InterceptorChain<HttpResult>> taskStack = new Stack<>();

    private RequestRecord currentRecord;

    private static final String TAG = null;

    private final List<String> trackedTypes;

    private final BaseCollector collector;

    /**
     * Cleared when a fallback request starts a FallbackInterceptor task, which blocks dispatch
     * until a later fallback start by another kind of task sets it again.
     */
    private boolean allowDispatch = true;

    /**
     * Only tasks whose name matches one of these four decoded names get a record; all other tasks
     * are still counted on the task stack.
     */
    public RequestRecordListener(BaseCollector collector) {
        this.collector = collector;
        trackedTypes = new ArrayList<>();
        trackedTypes.add(StringDecoder.decode(new byte[] {}, 25));
        trackedTypes.add(StringDecoder.decode(new byte[] {}, 2));
        trackedTypes.add(StringDecryptor.decode(new byte[] {}, 15));
        trackedTypes.add(StringDecoder.decode(new byte[] {}, 78));
    }

    @Override
    public void onFinish(InterceptorChain.Chain<HttpResult> chain,
            InterceptorChain<HttpResult> task) {
        boolean debug = HttpDnsLogger.isOnline;
        if (debug) {
            HttpDnsLogger.logDebug(StringDecoder.decode(new byte[] {}, 79),
                    StringDecoder.decode(new byte[] {}, 190) + task.getName());
        }
        // Removes by equality rather than popping, so a task that finishes out of order leaves the
        // others in place.
        taskStack.remove(task);
        if (trackedTypes.contains(task.getName())) {
            // Relies on a matching onStart having pushed a record; popping an empty stack throws
            // EmptyStackException.
            RequestRecord record = recordStack.pop();
            if (record != null) {
                long end = System.currentTimeMillis();
                record.setTotalTime(end - record.getStartTime());
                // dnsTime leaves out the total time of the record that finished just before, which
                // for nested tasks is the inner one: an outer task running from 0 to 100 around an
                // inner total of 40 gets total 100 and dnsTime 60.
                long lastEnd = currentRecord != null
                        ? currentRecord.getTotalTime() : 0;
                record.setDnsTime(
                        end - record.getStartTime() - lastEnd);
                if (debug) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[] {}, 234),
                            StringDecryptor.decode(new byte[] {}, 135) + task.getName()
                                    + StringDecoder.decode(new byte[] {}, 7)
                                    + record.getDnsTime());
                }
            }
            currentRecord = record;
            nextIndex--;
        }
        if (taskStack.isEmpty() && allowDispatch) {
            dispatchRecords();
        }
    }

    @Override
    public void onStart(InterceptorChain.Chain<HttpResult> chain,
            InterceptorChain<HttpResult> task) {
        if (HttpDnsLogger.isOnline) {
            HttpDnsLogger.logDebug(StringDecoder.decode(new byte[] {}, 199),
                    StringDecryptor.decode(new byte[] {}, 109) + task.getName());
        }
        taskStack.add(task);
        if (trackedTypes.contains(task.getName())) {
            // The constructor receives the value before the increment, but setIndex below
            // overwrites it with the incremented one, so when nextIndex is 0 the record ends up
            // with index 1.
            RequestRecord record = new RequestRecord(
                    nextIndex++, task.getName());
            HttpRequest request = (HttpRequest) chain.getContext().getRequest();
            Config config = chain.getContext().getConfig();
            record.setCarrier(request.getCarrier()).setUrl(task.getName())
                    .setScheme(config.isHttps()
                            ? StringDecryptor.decode(new byte[] {}, 235)
                            : StringDecryptor.decode(new byte[] {}, 47))
                    .setScheme(request.getScheme())
                    .setServerIp(request.getServerIp()).setIndex(nextIndex);
            if (request.isReused())
                record.setReused(true);
            if (request.isFallback()) {
                record.setFallback(true);
                allowDispatch = !(task instanceof FallbackInterceptor);
            }
            recordStack.add(record);
            records.add(record);
        }
    }

    @Override
    public void onResult(InterceptorChain.Chain<HttpResult> chain,
            InterceptorChain<HttpResult> task, HttpResult result) {
        // A result that arrives with no open tracked record is only logged.
        if (recordStack.isEmpty()) {
            HttpDnsLogger.logWarn(StringDecryptor.decode(new byte[] {}, 14),
                    StringDecryptor.decode(new byte[] {}, 185));
            return;
        }
        RequestRecord record = recordStack.peek();
        if (result == null || record == null) {
            return;
        }
        // The result's URL and IP replace the task name set at start and any earlier values.
        record.setIp(result.getIp());
        record.setUrl(result.getUrl());
        if(task instanceof HttpFetchInterceptor){
            record.setExtended(true);
            record.setCarrier(result.getCarrier());
        }
        // Local IP and status code are stored only when the result carries a cache entry; the IPs
        // are formatted as a bracketed, comma-separated list.
        String localStr = "";
        CacheEntry entry = result.getCacheEntry();
        if (entry != null) {
            localStr = Arrays.toString(entry.getIps());
            record.setLocalIp(localStr).setStatusCode(result.getStatusCode());
        }
        String key = task != null ? task.getName() : StringDecoder.decode(new byte[] {}, 208);
        if (HttpDnsLogger.isOnline) {
            HttpDnsLogger.logDebug(StringDecoder.decode(new byte[] {}, 117),
                    StringDecryptor.decode(new byte[] {}, 88) + key
                            + StringDecoder.decode(new byte[] {}, 206)
                            + result.getStatusCode()
                            + StringDecryptor.decode(new byte[] {}, 24)
                            + result.getUrl() + StringDecoder.decode(new byte[] {}, 169)
                            + result.getCarrier()
                            + StringDecryptor.decode(new byte[] {}, 184)
                            + result.getIp()
                            + StringDecoder.decode(new byte[] {}, 49)
                            + localStr);
        }
    }

    /**
     * Wraps the full record list in a DnsRecord under a decoded event name; without a collector
     * nothing is sent.
     */
    private void dispatchRecords() {
        if (collector != null) {
            collector.dealEvent(DnsRecord.create(
                    StringDecryptor.decode(new byte[] {}, 31), records));
        }
    }
}
