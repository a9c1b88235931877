/*
 * Collects one host's DNS lookup result. The create factory stamps the host, the current time in
 * milliseconds as a string and an empty network type, and takes the expiry time from the first
 * entry of the per-address list it is given. The remaining fields start unset and are filled later
 * through setters. toJson turns everything, including each RequestRecord's own JSON, into one JSON
 * string, and toString gives a labelled text form. Logging in create runs only when
 * HttpDnsLogger.isOnline is true and does not change the record.
 */
package com.vivo.httpdns.collector;

import java.util.Iterator;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsRecord {
    private static final String TAG = null;
    public static final String KEY_CNAME = null;
    public static final String KEY_EXPIRE_TIME = null;
    public static final String KEY_EXTRA = null;
    public static final String KEY_HOST = null;
    public static final String KEY_IP = null;
    public static final String KEY_IP_INFOS = null;
    public static final String KEY_IP_LIST = null;
    public static final String KEY_NETWORK_TYPE = null;
    public static final String KEY_TIMESTAMP = null;
    public static final String KEY_TTL = null;
    public static final String KEY_TYPE = null;

    private long expireTime;
    private String host;
    private List<RequestRecord> ipInfos;
    private String extra;
    private String ip;
    private String ipList;
    private String networkType;
    private String timestamp;
    private String cname;
    private int type;

    /**
     * Private, so instances come only from create.
     */
    private DnsRecord() {
    }

    /**
     * A null or empty ipInfos yields a record with expireTime 0 and ipInfos null, for which toJson
     * writes an empty array.
     */
    public static DnsRecord create(String host, List<RequestRecord> ipInfos) {
        DnsRecord dnsRecord = new DnsRecord();
        dnsRecord.host = host;
        dnsRecord.timestamp = String.valueOf(System.currentTimeMillis());
        dnsRecord.networkType = "";
        if (ipInfos != null && !ipInfos.isEmpty()) {
            // The first record's expiry stands for the whole list; the expiry times of later
            // records are not read.
            long expireTime = ipInfos.get(0).getExpireTime();
            // Taken from the first record's host and used only in the log text.
            String typeName = ipInfos.get(0).getHost();
            // The flag is read once, so both log blocks see the same value during this call.
            boolean onLine = HttpDnsLogger.isOnline;
            if (onLine) {
                StringBuilder context = new StringBuilder();
                context.append(StringDecryptor.decrypt2(new byte[]{}, 225));
                context.append(typeName);
                context.append(StringDecryptor.decrypt2(new byte[]{}, 72));
                context.append(expireTime);
                context.append(StringDecoder.decode(new byte[]{}, 117));
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 113), context.toString());
            }
            dnsRecord.expireTime = expireTime;
            dnsRecord.ipInfos = ipInfos;
            if (onLine) {
                // only the first matching record is logged
                for (RequestRecord requestRecord : ipInfos) {
                    String ip = requestRecord.getIp();
                    if (StringDecryptor.decrypt2(new byte[]{}, 126).equals(ip)) {
                        StringBuilder context = new StringBuilder();
                        context.append(StringDecryptor.decrypt2(new byte[]{}, 39));
                        context.append(typeName);
                        context.append(StringDecoder.decode(new byte[]{}, 62));
                        context.append(requestRecord.getStartTime());
                        context.append(StringDecoder.decode(new byte[]{}, 214));
                        HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 249), context.toString());
                        context = new StringBuilder();
                        context.append(StringDecryptor.decrypt2(new byte[]{}, 46));
                        context.append(typeName);
                        context.append(StringDecoder.decode(new byte[]{}, 58));
                        // Logs the gap from this record's start to the list's expiry; for example,
                        // a start of 1000 and an expiry of 61000 logs 60000.
                        context.append(expireTime - requestRecord.getStartTime());
                        context.append(StringDecoder.decode(new byte[]{}, 237));
                        HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 202), context.toString());
                        break;
                    }
                }
            }
        }
        return dnsRecord;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIpList(String ipList) {
        this.ipList = ipList;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIpList() {
        return this.ipList;
    }

    public int getType() {
        return this.type;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getCname() {
        return this.cname;
    }

    public String toJson() {
        // Created before the try, so any keys put before a JSONException still appear in the
        // returned string.
        JSONObject json = new JSONObject();

        try {
            // With org.json, put with a null value removes the key, so string fields that were
            // never set are left out rather than written as null.
            json.put(StringDecoder.decode(new byte[]{}, 10), this.host);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 172), this.timestamp);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 53), this.networkType);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 73), this.cname);
            // type and expireTime are primitives, so they are always written, as 0 when unset.
            json.put(StringDecryptor.decrypt2(new byte[]{}, 31), this.type);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 105), this.extra);
            json.put(StringDecoder.decode(new byte[]{}, 94), this.ip);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 128), this.ipList);
            json.put(StringDecoder.decode(new byte[]{}, 209), this.expireTime);
            // The array is added even when ipInfos is null, which gives an empty array.
            JSONArray array = new JSONArray();
            List<RequestRecord> records;
            if ((records = this.ipInfos) != null) {
                Iterator<RequestRecord> iterator = records.iterator();

                while (iterator.hasNext()) {
                    RequestRecord record = iterator.next();
                    array.put(record.toJson());
                }
            }

            json.put(StringDecoder.decode(new byte[]{}, 131), array);
        } catch (JSONException e) {
            // The exception is logged only when internalLogEnabled is true and is never rethrown,
            // so the method still returns the partly filled object.
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 194), StringDecryptor.decrypt2(new byte[]{}, 150), e);
            }
        }

        return json.toString();
    }

    @Override
    public String toString() {
        // ipInfos is appended through the list's own toString, which prints "null" when create
        // received no records.
        StringBuilder context = new StringBuilder();
        context.append(StringDecoder.decode(new byte[]{}, 16));
        context.append(this.host);
        context.append('\'');
        context.append(StringDecoder.decode(new byte[]{}, 207));
        context.append(this.timestamp);
        context.append('\'');
        context.append(StringDecryptor.decrypt2(new byte[]{}, 192));
        context.append(this.networkType);
        context.append('\'');
        context.append(StringDecryptor.decrypt2(new byte[]{}, 130));
        context.append(this.cname);
        context.append('\'');
        context.append(StringDecryptor.decrypt2(new byte[]{}, 68));
        context.append(this.type);
        context.append(StringDecoder.decode(new byte[]{}, 30));
        context.append(this.extra);
        context.append('\'');
        context.append(StringDecoder.decode(new byte[]{}, 122));
        context.append(this.ip);
        context.append('\'');
        context.append(StringDecryptor.decrypt2(new byte[]{}, 244));
        context.append(this.ipList);
        context.append('\'');
        context.append(StringDecoder.decode(new byte[]{}, 144));
        context.append(this.expireTime);
        context.append(StringDecryptor.decrypt2(new byte[]{}, 165));
        context.append(this.ipInfos);
        context.append('}');
        return context.toString();
    }

    public String getIp() {
        return this.ip;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getHost() {
        return this.host;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * type stays 0 until this is called, and toJson writes whatever value it holds.
     */
    public void setType(int type) {
        this.type = type;
    }
}
