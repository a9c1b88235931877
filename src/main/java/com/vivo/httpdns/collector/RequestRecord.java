/*
 * Holds the measurements of one tracked step of an HTTP DNS request: the URL, carrier and
 * addresses it ended with, its status code, and whether it was cached, hijacked, reused or a
 * fallback, plus how long it took. Setters return the record so the listener can chain calls when
 * it fills the record at start and result time. totalTime and dnsTime are set only when the step
 * finishes. toJson and toString turn the collected fields into output, and toJson writes some keys
 * only when their flag is set.
 */
package com.vivo.httpdns.collector;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRecord {
    private boolean cached;

    private String ip;
    private String localIp;
    private String serverIp;
    private String host;
    private String url;

    private int index;
    private int statusCode;
    private String scheme;
    private String carrier;
    private int attempt;

    private boolean hijacked;

    private boolean reused;

    private boolean fallback;

    /**
     * When true, toJson also writes scheme, server IP and status code; the listener sets it only
     * for results coming from an HttpFetchInterceptor task.
     */
    private boolean extended;

    /**
     * Both are in milliseconds: totalTime is finish time minus startTime, and dnsTime is that
     * minus the total time of the record that finished just before, as the listener computes them.
     */
    private long totalTime;
    private long dnsTime;

    /**
     * Captured once when the record is created, so timing starts at construction and cannot be
     * reset; getExpireTime and the listener's durations are measured from it.
     */
    private final long startTime = System.currentTimeMillis();

    public static final String KEY_URL = null;
    public static final String KEY_CACHED = null;
    public static final String KEY_CARRIER = null;
    public static final String KEY_LOCAL_IP = null;
    public static final String KEY_ATTEMPT = null;
    public static final String KEY_SCHEME = null;

    public static final String KEY_TOTAL_TIME = null;
    public static final String KEY_DNS_TIME = null;
    public static final String KEY_IP = null;
    public static final String KEY_STATUS_CODE = null;
    public static final String KEY_SERVER_IP = null;
    public static final String KEY_HIJACKED = null;
    public static final String KEY_REUSED = null;
    public static final String KEY_EXTENDED = null;

    /**
     * The second argument is stored as the host, and the listener passes the task name here; the
     * index given may later be replaced through setIndex.
     */
    public RequestRecord(int index, String tag) {
        this.host = tag;
        this.index = index;
    }

    public RequestRecord setCached(boolean b) {
        this.cached = b;
        return this;
    }

    public RequestRecord setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestRecord setIndex(int index) {
        this.index = index;
        return this;
    }

    public RequestRecord setHijacked(boolean b) {
        this.hijacked = b;
        return this;
    }

    public RequestRecord setServerIp(String ip) {
        this.serverIp = ip;
        return this;
    }

    public RequestRecord setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getServerIp() {
        return serverIp;
    }

    public boolean isCached() {
        return cached;
    }

    public int getAttempt() {
        return attempt;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getIp() {
        return ip;
    }

    public String getHost() {
        return host;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Start time plus the measured duration, so once totalTime is set this equals the finish
     * timestamp: a start of 1000 with a total of 250 gives 1250, and before setTotalTime it is
     * just startTime.
     */
    public long getExpireTime() {
        return startTime + totalTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isReused() {
        return reused;
    }

    public boolean isHijacked() {
        return hijacked;
    }

    public boolean isFallback() {
        return fallback;
    }

    /**
     * Builds a new object on every call with the base fields always present. Scheme, serverIp and
     * statusCode appear only for extended records, and the reused and fallback keys appear only
     * when true, so a missing key means false. A JSONException is printed and the object built so
     * far is returned, so callers can get a partial result rather than an exception.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[] {}, 81), url);
            jsonObject.put(StringDecryptor.decode(new byte[] {}, 8), cached);
            jsonObject.put(StringDecryptor.decode(new byte[] {}, 54), hijacked);
            jsonObject.put(StringDecoder.decode(new byte[] {}, 70), carrier);
            jsonObject.put(StringDecryptor.decode(new byte[] {}, 59), dnsTime);
            jsonObject.put(StringDecryptor.decode(new byte[] {}, 98), index);
            jsonObject.put(StringDecryptor.decode(new byte[] {}, 131), localIp);
            jsonObject.put(StringDecoder.decode(new byte[] {}, 19), ip);
            jsonObject.put(StringDecoder.decode(new byte[] {}, 128), attempt);
            if (extended) {
                jsonObject.put(StringDecoder.decode(new byte[] {}, 130), scheme);
                jsonObject.put(StringDecoder.decode(new byte[] {}, 221), serverIp);
                jsonObject.put(StringDecryptor.decode(new byte[] {}, 105), statusCode);
            }
            if (reused) {
                jsonObject.put(StringDecoder.decode(new byte[] {}, 245), true);
            }
            if (fallback) {
                jsonObject.put(StringDecryptor.decode(new byte[] {}, 163), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Concatenates every field, including scheme, serverIp and statusCode whatever the
        // extended flag is, with string fields wrapped in single quotes and a closing brace at the
        // end.
        return StringDecryptor.decode(new byte[] {}, 152) + url + '\''
                + StringDecoder.decode(new byte[] {}, 163) + cached
                + StringDecryptor.decode(new byte[] {}, 59) + hijacked
                + StringDecryptor.decode(new byte[] {}, 88) + carrier + '\''
                + StringDecryptor.decode(new byte[] {}, 153) + dnsTime
                + StringDecoder.decode(new byte[] {}, 121) + scheme + '\''
                + StringDecryptor.decode(new byte[] {}, 124) + ip + '\''
                + StringDecoder.decode(new byte[] {}, 125) + index
                + StringDecoder.decode(new byte[] {}, 133) + localIp + '\''
                + StringDecryptor.decode(new byte[] {}, 191) + serverIp + '\''
                + StringDecryptor.decode(new byte[] {}, 160) + statusCode
                + StringDecoder.decode(new byte[] {}, 175) + attempt
                + StringDecryptor.decode(new byte[] {}, 170) + reused
                + StringDecoder.decode(new byte[] {}, 229) + fallback + '}';
    }

    public RequestRecord setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    public RequestRecord setAttempt(int attempt) {
        this.attempt = attempt;
        return this;
    }

    public RequestRecord setLocalIp(String localIp) {
        this.localIp = localIp;
        return this;
    }

    public RequestRecord setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public RequestRecord setFallback(boolean fallback) {
        this.fallback = fallback;
        return this;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Stores whatever the caller computed; nothing here keeps it non-negative or no larger than
     * totalTime.
     */
    public RequestRecord setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
        return this;
    }

    public RequestRecord setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        return this;
    }

    public RequestRecord setReused(boolean reused) {
        this.reused = reused;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getLocalIp() {
        return localIp;
    }

    public RequestRecord setStatusCode(int code) {
        this.statusCode = code;
        return this;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getUrl() {
        return url;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
