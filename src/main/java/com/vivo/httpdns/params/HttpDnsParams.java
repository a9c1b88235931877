/*
 * Builds the request parameters for HTTP-based DNS lookups, plus the device description they
 * share. The constructor creates one DeviceInfo, which fills a fixed set of Param entries from the
 * package, system properties and a UUID kept in SharedPreferences; collectDeviceInfo and
 * buildCommonParams copy those entries into new maps. getParams chooses one of four builders by
 * the configured provider number. Three of the builders add an expiry timestamp and, when a secret
 * is configured, a hash signature over host, secret and timestamp. Every map write here goes
 * through ParamWriter, which drops any entry whose key or value is empty, so unset fields never
 * reach a request.
 */
package com.vivo.httpdns.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AppInfoHelper;
import com.vivo.httpdns.util.DnsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsParams implements ParamProvider {
    /**
     * Built once per instance and never replaced, so every getter below reads the values set
     * during construction.
     */
    private final DeviceInfo deviceInfo;
    private final Config config;
    /**
     * Starting value of the sign variables; it stays unused when no secret is configured.
     */
    private final static String NO_VALUE = null;

    public HttpDnsParams(Context context, String packageName, Config config) {
        deviceInfo = new DeviceInfo(context, packageName);
        this.config = config;
    }

    @Override
    public String getImei() {
        // Returns the value the DeviceInfo constructor stored in the imei Param, which comes from
        // AppInfoHelper.getVersionCode.
        return DeviceInfo.getImei(deviceInfo).value;
    }

    @Override
    public Map<String, String> collectDeviceInfo() {
        // Each call returns a new HashMap. Fields left null, such as networkType when no device
        // name was found, are skipped by ParamWriter. The uuid is not added here;
        // buildCommonParams adds it.
        Map<String, String> params = new HashMap<>();
        ParamWriter paramWriter = new ParamWriter();
        paramWriter.putParam(params, DeviceInfo.getOsVersion(deviceInfo))
                .putParam(params, DeviceInfo.getImei(deviceInfo))
                .putParam(params, DeviceInfo.getModel(deviceInfo))
                .putParam(params, DeviceInfo.getNetworkType(deviceInfo))
                .putParam(params, DeviceInfo.getManufacturer(deviceInfo))
                .putParam(params, deviceInfo.appId)
                .putParam(params, DeviceInfo.getSdkVersion(deviceInfo))
                .putParam(params, DeviceInfo.getOperator(deviceInfo));
        return params;
    }


    @Override
    public String getAppId() {
        return this.deviceInfo.appId.value;
    }

    @Override
    public String getSdkVersion() {
        return DeviceInfo.getSdkVersion(deviceInfo).value;
    }

    @Override
    public String getUuid() {
        return DeviceInfo.getUuid(deviceInfo).value;
    }
    
    @Override
    public Map<String, String> buildCommonParams() {
        // Starts from the device map and adds four more pairs whose keys are decoded at runtime.
        // If a decoded key matches one already in the map, HashMap.put overwrites the earlier
        // value. An empty data version from config is dropped.
        Map<String, String> params = collectDeviceInfo();
        ParamWriter paramWriter = new ParamWriter();
        paramWriter.putParam(params, StringDecoder.decode(new byte[]{}, 211), StringDecryptor.decode(new byte[]{}, 244));
        paramWriter.putParam(params, StringDecoder.decode(new byte[]{}, 203), config.getDataVersion());
        paramWriter.putParam(params, StringDecryptor.decode(new byte[]{}, 2), getUuid());
        paramWriter.putParam(params, StringDecryptor.decode(new byte[]{}, 94), StringDecryptor.decode(new byte[]{}, 241));
        return params;
    }

    /**
     * Provider-4 builder: adds account id, host and an expiry timestamp, then an MD5 signature if
     * a secret exists. An empty account id or host is silently omitted.
     */
    private Map<String, String> buildAccountParams(HttpRequest2 request) {
        Map<String, String> params = new HashMap<>();
        ParamWriter paramWriter = new ParamWriter();
        //初始化参数
        paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 138), config.getAccountId()))
                .putParam(params, new Param(StringDecoder.decode(new byte[]{}, 106), request.getHost()));

        //时间戳
        long exp_timestamp = System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2);
        // Expiry in whole seconds, two hours ahead. For example, 1,000,000 ms now gives 1000 s
        // plus 7200, so "8200".
        String timestamp = String.valueOf(exp_timestamp);
        paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 133), timestamp));

        String sign = NO_VALUE;
        String secret = config.getSecret();
        // With a null or empty secret this only logs. No signature entry is added, and the map
        // still holds the unsigned fields.
        if(TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 37));
            }
        } else {
            boolean debugLog = HttpDnsLogger.debugLogEnabled;
            if (debugLog) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 81) + request.getHost());
            }
            // sign over host, secret and expiry timestamp
            sign = DnsUtils.md5(request.getHost()
                    + StringDecryptor.decode(new byte[]{}, 138)
                    + config.getSecret()
                    + StringDecoder.decode(new byte[]{}, 229)
                    + timestamp).toLowerCase();
            // The hash input is host, a decoded separator, the secret, another decoded separator
            // and the same timestamp string sent above. The server can only match it if all of
            // these agree, so changing any part changes the signature.
            Param signParam = new Param(StringDecoder.decode(new byte[]{}, 197), sign);
            if (debugLog) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 164) + sign);
            }
            paramWriter.putParam(params, signParam);
        }
        return params;
    }

    /**
     * Provider-3 builder. Host and token are added only while config.isHttps() is true; an empty
     * token is dropped by ParamWriter. The two fixed decoded pairs after that are added in every
     * case.
     */
    private Map<String, String> buildHttpsParams(HttpRequest2 request) throws Exception {
        Map<String, String> params = new HashMap<>();
        ParamWriter paramWriter = new ParamWriter();
        //https开关打开时，才携带host和token
        if(config.isHttps()) {
            paramWriter.putParam(params, new Param(StringDecoder.decode(new byte[]{}, 207), request.getHost()));
            paramWriter.putParam(params, new Param(StringDecoder.decode(new byte[]{}, 11), config.getToken()));
        }
        paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 221)))
                .putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 98), StringDecoder.decode(new byte[]{}, 205)));


        return params;
    }

    /**
     * Dispatches on config.getProvider(): 3 uses the HTTPS builder, 4 the account builder, 2 the
     * signed builder and 1 the default builder.
     */
    @Override
    public Map<String, String> getParams(HttpRequest2 request) {
        // Any other provider value falls through every branch and returns this empty map.
        Map<String, String> params = new HashMap<>();
        if(config.getProvider() == 3) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 138), StringDecryptor.decode(new byte[]{}, 122));
            }

            // If buildHttpsParams throws, the assignment never happens. The exception is logged
            // and the empty map from above is returned.
            try {
                //构造https参数
                params = buildHttpsParams(request);
            } catch (Exception exception) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 110), StringDecryptor.decode(new byte[]{}, 161), exception);
                }
            }
        } else if(config.getProvider() == 4) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 84));
            }

            params = buildAccountParams(request);
        } else if(config.getProvider() == 2) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 15));
            }

            params = buildSignedParams(request);
        } else if (config.getProvider() == 1){
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 251), StringDecoder.decode(new byte[]{}, 170));
            }

            params = buildDefaultParams(request);
        }

        return params;

    }

    /**
     * Provider-2 builder: the same host, timestamp and MD5 signature steps as the account builder,
     * but without the account id and with different decoded keys and separators.
     */
    private Map<String, String> buildSignedParams(HttpRequest2 request) {
        Map<String, String> params = new HashMap<>();
        ParamWriter paramWriter = new ParamWriter();
        //初始化参数
        paramWriter.putParam(params, new Param(StringDecoder.decode(new byte[]{}, 174), request.getHost()));
        //时间戳
        long exp_timestamp = System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2);
        String timestamp = String.valueOf(exp_timestamp);
        paramWriter.putParam(params, new Param(StringDecoder.decode(new byte[]{}, 143), timestamp));
        String sign = NO_VALUE;
        String secret = config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 198));
            }
        } else {
            boolean debugLog = HttpDnsLogger.debugLogEnabled;
            if (debugLog) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 59), StringDecryptor.decode(new byte[]{}, 9) + request.getHost());
            }
            // sign over host, secret and expiry timestamp
            sign = DnsUtils.md5(request.getHost()
                    + StringDecryptor.decode(new byte[]{}, 215)
                    + config.getSecret()
                    + StringDecryptor.decode(new byte[]{}, 161)
                    + timestamp).toLowerCase();
            Param signParam = new Param(StringDecryptor.decode(new byte[]{}, 122), sign);
            if (debugLog) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 115) + sign);
            }
            paramWriter.putParam(params, signParam);
        }
        return params;
    }

    /**
     * Provider-1 builder. Request type 0 adds the account id; type 1 adds a pair whose key and
     * value come from the same decode call. Host, timestamp and a SHA-1 signature follow. Custom
     * requests get one extra flag pair, and the app id is added in every case.
     */
    private Map<String, String> buildDefaultParams(HttpRequest2 request) {
        Map<String, String> params = new HashMap<>();
        ParamWriter paramWriter = new ParamWriter();
        if(request.getType() == 0) {
            paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 99), config.getAccountId()));
        }
        if(request.getType() == 1) {
            paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 123), StringDecryptor.decode(new byte[]{}, 123)));
        }
        paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 164), request.getHost()));
        long exp_timestamp = System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2);
        String timestamp = String.valueOf(exp_timestamp);
        paramWriter.putParam(params, new Param(StringDecryptor.decode(new byte[]{}, 2), timestamp));
        String sign = NO_VALUE;
        String secret = config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 9));
            }
        } else {
            boolean debugLog = HttpDnsLogger.debugLogEnabled;
            if(debugLog) {
                HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 119) + request.getHost());
            }
            // Unlike the other two signing builders, this one hashes with SHA-1 and lowercases the
            // hex result.
            sign = DnsUtils.sha1(request.getHost()
                    + StringDecoder.decode(new byte[]{}, 222)
                    + config.getSecret()
                    + StringDecoder.decode(new byte[]{}, 253)
                    + timestamp).toLowerCase();
            Param signParam = new Param(StringDecryptor.decode(new byte[]{}, 47), sign);
            if(debugLog) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 101), StringDecryptor.decode(new byte[]{}, 18) + sign);
            }
            paramWriter.putParam(params, signParam);
        }
        if(request.isCustom()) {
            paramWriter.putParam(params, new Param(StringDecoder.decode(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 60)));
        }
        // The app id comes from the DeviceInfo set up at construction; it is dropped if
        // AppInfoHelper returned an empty value.
        paramWriter.putParam(params, new Param(StringDecoder.decode(new byte[]{}, 139), deviceInfo.appId.value));

        return params;
    }

    /**
     * Holds one Param per device attribute. Each Param's key is decoded when the field is
     * initialised, and its value starts as null. The static getters return the live Param objects,
     * so calling setValue on a returned Param changes what later calls report.
     */
    public static final class DeviceInfo {

        /**
         * Public because collectDeviceInfo passes the Param itself and other methods read .value
         * directly.
         */
        public final Param appId= new Param(StringDecoder.decode(new byte[]{}, 86), null);

        private final Param imei = new Param(StringDecryptor.decode(new byte[]{}, 10), null);
        private final Param sdkVersion = new Param(StringDecoder.decode(new byte[]{}, 111), null);
        private final Param model = new Param(StringDecryptor.decode(new byte[]{}, 167), null);
        private final Param osVersion = new Param(StringDecoder.decode(new byte[]{}, 141), null);
        private final Param manufacturer = new Param(StringDecryptor.decode(new byte[]{}, 238), null);
        private final Param networkType = new Param(StringDecryptor.decode(new byte[]{}, 218), null);
        private final Param operator = new Param(StringDecryptor.decode(new byte[]{}, 65), null);
        private final Param uuid = new Param(StringDecryptor.decode(new byte[]{}, 81), null);

        public static Param getImei(DeviceInfo deviceInfo) {
            return deviceInfo.imei;
        }

        public static Param getSdkVersion(DeviceInfo deviceInfo) {
            return deviceInfo.sdkVersion;
        }

        public static Param getUuid(DeviceInfo deviceInfo) {
            return deviceInfo.uuid;
        }

        public static Param getOsVersion(DeviceInfo deviceInfo) {
            return deviceInfo.osVersion;
        }

        public static Param getModel(DeviceInfo deviceInfo) {
            return deviceInfo.model;
        }

        public static Param getNetworkType(DeviceInfo deviceInfo) {
            return deviceInfo.networkType;
        }

        public static Param getManufacturer(DeviceInfo deviceInfo) {
            return deviceInfo.manufacturer;
        }

        public static Param getOperator(DeviceInfo deviceInfo) {
            return deviceInfo.operator;
        }

        /**
         * Private, so only the enclosing HttpDnsParams creates it. Field order matters here:
         * appId, operator, manufacturer and imei must be filled before the uuid key below is built
         * from them.
         */
        private DeviceInfo(Context context, String packageName) {

            this.appId.setValue(AppInfoHelper.getPackageOrDefault(context, packageName));
            this.imei.setValue(AppInfoHelper.getVersionCode(context));
            // The SDK version is the fixed string "1800".
            this.sdkVersion.setValue(String.valueOf(1800));
            // The model Param gets the ROM version, and the manufacturer Param below gets the
            // device model string.
            this.model.setValue(com.vivo.httpdns.util.DeviceInfo.getRomVersion());
            this.osVersion.setValue(String.format("%s", Build.VERSION.RELEASE));
            this.manufacturer.setValue(String.format("%s", com.vivo.httpdns.util.DeviceInfo.getDeviceModel()));
            String deviceName = com.vivo.httpdns.util.DeviceInfo.getDeviceName();
            // Left null when the lookup is empty, which makes ParamWriter omit the entry later.
            // The operator Param below follows the same rule.
            if(!TextUtils.isEmpty(deviceName)) {
                this.networkType.setValue(deviceName);
            }
            String osId = com.vivo.httpdns.util.DeviceInfo.getOsIdentifier();
            if(!TextUtils.isEmpty(osId)) {
                this.operator.setValue(osId);
            }

            // Private preferences file that keeps the generated uuid across process restarts.
            SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 11), Context.MODE_PRIVATE);
            // Defaults to "", so a first run, or an empty stored value, takes the generation
            // branch.
            String uuid = sp.getString(StringDecoder.decode(new byte[]{}, 152), "");
            if (TextUtils.isEmpty(uuid)) {
                // Concatenates a random UUID, the nanosecond clock, appId, operator, manufacturer
                // and imei values with decoded separators. A null operator is formatted as the
                // text "null".
                String key = String.format("%s%s%s%s%s%s%s%s%s%s", java.util.UUID.randomUUID(),
                        StringDecryptor.decode(new byte[]{}, 133), System.nanoTime(),
                        StringDecoder.decode(new byte[]{}, 137), this.appId.value,
                        StringDecryptor.decode(new byte[]{}, 71), this.operator.value,
                        StringDecryptor.decode(new byte[]{}, 190), this.manufacturer.value,
                        StringDecryptor.decode(new byte[]{}, 101), this.imei.value);
                // nameUUIDFromBytes hashes the key bytes with MD5 into a version-3 UUID, giving
                // the usual 36-character form. getBytes uses the platform default charset.
                uuid = java.util.UUID.nameUUIDFromBytes(key.getBytes()).toString();
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decode(new byte[]{}, 207), StringDecryptor.decode(new byte[]{}, 117) + uuid);
                }
                // apply() writes asynchronously, and only on this generation path; an already
                // stored uuid is reused as is.
                sp.edit().putString(StringDecoder.decode(new byte[]{}, 249), uuid).apply();
            }
            this.uuid.setValue(uuid);
        }
    }

    /**
     * A mutable Map.Entry. The key is fixed, while the value can be changed through the public
     * field or setValue, which DeviceInfo relies on during construction.
     */
    public static class Param implements Map.Entry<String, String> {

        private final String key;
        public String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * Compares key and value with any Map.Entry, not just Param, and handles nulls. hashCode
         * keeps Object's default.
         */
        @Override
        @SuppressWarnings("unchecked,rawtype")
        public final boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (other instanceof Map.Entry) {
                Map.Entry that = (Map.Entry) other;
                return objectsEqual(key, that.getKey()) && objectsEqual(value, that.getValue());
            }
            return false;
        }

        /**
         * Both null counts as equal, null against non-null does not, and otherwise a.equals(b)
         * decides.
         */
        private static boolean objectsEqual(Object a, Object b) {
            return a == b || (a != null && a.equals(b));
        }

        /**
         * Follows the Map.Entry contract by returning the previous value, for example null on the
         * first fill in DeviceInfo.
         */
        @Override
        public String setValue(String value) {
            String oldValue = this.value;
            this.value = value;
            return oldValue;
        }
    }

    /**
     * A null map is ignored. Otherwise the pair is wrapped in a Param and passes the same
     * empty-key and empty-value filter as every other write.
     */
    @Override
    public void putParam(Map<String, String> params, String key, String value) {
        if(params != null){
            new ParamWriter().putParam(params, new Param(key, value));
        }
    }

    /**
     * Writes into a String map or a JSONObject. Every method returns this so calls can be chained.
     * The private constructor limits creation to HttpDnsParams.
     */
    public static class ParamWriter {
        private ParamWriter() {

        }

        /**
         * Prepends prefix to the key, so prefix "p_" with key "host" stores "p_host". A null or
         * empty key or value writes nothing.
         */
        public ParamWriter putWithPrefix(Map<String, String> params, String key, String value, String prefix) {
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(prefix + key, value);
            }
            return this;
        }

        public ParamWriter putParam(Map<String, String> params, String key, String value) {
            return putWithPrefix(params, key, value, "");
        }

        public ParamWriter putParam(Map<String, String> params, Map.Entry<String, String> param) {
            return putEntryWithPrefix(params, param, "");
        }

        /**
         * A null source map is ignored. Each entry is filtered individually, so empty values are
         * skipped rather than copied.
         */
        public ParamWriter putAll(Map<String, String> params, Map<String, String> all) {
            if(all != null) {
                for(Map.Entry<String, String> entry: all.entrySet()) {
                    putParam(params, entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * Does nothing if either the target map or the entry is null.
         */
        public ParamWriter putEntryWithPrefix(Map<String, String> params, Map.Entry<String, String> param, String prefix) {

            if(params != null && param != null) {
                putWithPrefix(params, param.getKey(), param.getValue(), prefix);
            }

            return this;
        }

        /**
         * Skips null or empty values before the JSON write; putValue then checks the key.
         */
        public ParamWriter putString2(JSONObject root, String key, String value) {
            if(!TextUtils.isEmpty(value)) {
                putValue(root, key, value);
            }
            return this;
        }

        public ParamWriter putObject(JSONObject root, String key, JSONObject value) {
            return putValue(root, key, value);
        }

        public ParamWriter putInt(JSONObject root, String key, int value) {
            return putValue(root, key, value);
        }

        public ParamWriter putLong(JSONObject root, String key, long value) {
            return putValue(root, key, value);
        }

        /**
         * Requires a non-empty key and a non-null value. A JSONException from put is logged and
         * swallowed, so the chain keeps going.
         */
        private ParamWriter putValue(JSONObject root, String key, Object value) {
            if(!TextUtils.isEmpty(key) && value != null) {
                try {
                    root.put(key, value);
                } catch (JSONException e) {
                    if(HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.logInfo(StringDecryptor.decode(new byte[]{}, 159), StringDecryptor.decode(new byte[]{}, 30), e);
                    }
                }
            }
            return this;
        }

        /**
         * Returns null for a null map. Unlike putAll into JSON, entries are never dropped: a null
         * value is replaced by a decoded fallback string, and a failing key is logged and skipped.
         */
        public JSONObject toJson(Map<String, String> params) {
            if(params == null) {
                return null;
            }

            JSONObject jsonObject = new JSONObject();

            for(Map.Entry<String, String> param: params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                value = (value != null) ? value : StringDecryptor.decode(new byte[]{}, 26);
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    if(HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.logWarn(StringDecryptor.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 154) + key, e);
                    }
                }

            }


            return jsonObject;
        }

        /**
         * A null map is ignored. Entries with empty values are skipped, because each one goes
         * through putString2.
         */
        public ParamWriter putAll(JSONObject root, Map<String, String> params) {
            if(params != null) {
                for(Map.Entry<String, String> param: params.entrySet()) {
                    putEntry(root, param);
                }
            }
            return this;
        }

        /**
         * A null entry leaves root unchanged.
         */
        public ParamWriter putEntry(JSONObject root, Map.Entry<String, String> param) {
            if(param != null) {
                return putString2(root, param.getKey(), param.getValue());
            }
            return this;
        }
    }

}
